/*
 * Rebuilds a BasicClientCookie from the map a JSON cookie was parsed into, serving as a flexjson
 * object factory. Name and value go to the constructor, then expiry, secure flag, domain, path and
 * version are copied one by one.
 */
package util.sms.ISMSGatewaysApis;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.impl.cookie.BasicClientCookie;

/*
 * through this class org.apache.http.impl.cookie.BasicClientCookie can be deserialized via flexjson. 
 */

public class CookieInstanceCreator implements ObjectFactory {
	@Override
	public Object instantiate(ObjectBinder context,Object value, Type targetType, Class targetClass) {

		HashMap map = (HashMap) value;
		// The name and value casts sit outside any try, so a non-string there fails the whole
		// call.
		BasicClientCookie cookie=new BasicClientCookie((String)map.get("name"), (String) map.get("value"));

		Object secure=map.get("secure");
		Object domain=map.get("domain");
		Object version=map.get("version");
		Object path=map.get("path");
		System.out.println(secure+"  "+domain+"  "+version+"  "+path);
		// Each optional attribute has its own try, so a failed cast, or a null unboxed for the
		// Date, boolean or int setters, leaves only that attribute at its default and the cookie
		// is still returned.
		try{
			Object ExpiryDate=map.get("expiryDate");
			
			cookie.setExpiryDate(new Date((Long) ExpiryDate) );
		}catch(Exception e){
			System.out.println(e);
		}
		try{
			cookie.setSecure((Boolean) secure);
		}catch(Exception e){
		}
		try{
			cookie.setDomain((String) domain);
		}catch(Exception e){
		}
		try{
			cookie.setPath((String) path);
		}catch(Exception e){
		}
		try{
			cookie.setVersion((Integer) version);
		}catch(Exception e){
		}
		
		return cookie;
	}
}
