/*
 * Holds one saved group: its key, its title, and a label that the groups list shows through
 * getLabel.
 */
package util.sms;

final class GroupEntry{
    final GroupsList groupsList;
    String key; 
    String title;
    private String label;
    private String detail;
    GroupEntry(GroupsList groupsList, String key, String label, String detail, String title){
        this.groupsList = groupsList;
        this.title=title;
        this.key = key;
        this.label=label;
        this.detail=detail;
    }
    public final String getLabel(){
        return label;
    }
}
