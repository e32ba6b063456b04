/*
 * Plain holder of public mutable fields with no logic or constructor of its own. Values are
 * assigned and read by code elsewhere, and nothing here checks them. Until they are assigned,
 * every String and array field is null and both boolean flags are false.
 */
package util.sms.way2sms.data;

/**
 * This class is used to store all remote configuration values
 * of way2sms.
 * 
 */
public class Way2smsUpdatedServerData {

	/* Version Info */
	public String version;
	
	/* Login Section */
	public String way2smsLoginUrl;
	public String way2smsLoginParamUser;
	public String way2smsLoginParamPassword;
	/**
	 * This array is null until assigned, so callers need a null check before iterating it.
	 */
	public String[] way2smsLoginParamsExtra;
	public String way2smsLoginCheckString;
	public String way2smsLoginRegisteredCheckString;
	
	/* SessionID Section */
	public String way2smsSessionParamFetchRegexNew;
	public String way2smsSessionParamFetchRegexNew2;
	public String way2smsSessionID;
	
	/* Token Section */
	public String way2smsActionSessionParamFetchRegex;
	public String way2smsActionFetchRegex;
	public String way2smsAction_ParamFetchRegexNew;
	public String way2smsAction_ParamFetchRegexNew2;
	public String way2smsActionFetchUrl;
	/**
	 * Both position flags default to false when no value is assigned.
	 */
	public boolean positionOfActonParams;
	public boolean positionOfSessionParams;
	
	/* SMS Sending Section */
	public String way2smsSendUrl;
	public String way2smsSendParamAction;
	public String way2smsSendParamMobile;
	public String way2smsSendParamMobileFetchRegex;
	public String way2smsSendParamMobileFetchRegex2;
	public String way2smsSendParamMessage;
	public String way2smsSendParamMessageFetchRegex;
	public String way2smsSendParamTime;
	public String way2smsSendParamExtraTokenParam;
	public String way2smsSendParamExtraVarFetchRegex;
	public String way2smsSendParamExtraVar_T_FetchRegex;
	public String way2smsSendParamExtraVar_M_FetchRegex;
	/**
	 * Like the login extras, this array stays null until set, and it is not copied when assigned.
	 */
	public String[] way2smsSendParamsExtra;
	public String  way2smsSendExtraCookie;
	public String way2smsSmsSentCheckString;
	
}
