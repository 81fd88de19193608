package callatix;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Dialog holding two parallel groups of checkboxes, c1 to c46 and ch1 to ch46. refresh_checkboxes
 * pairs each group with one of its two string arguments. A box added to either group is not synced
 * unless a matching line is added to refresh_checkboxes.
 */
public class Preferences extends JDialog{
/**
 * ch boxes, driven by window_log_allow_str. They are declared out of numeric order, and ch44 to
 * ch46 are declared at the end of the class. Declaration order has no effect on
 * refresh_checkboxes, which always visits them from 1 to 46.
 */
JCheckBox ch8=new JCheckBox();
JCheckBox ch7=new JCheckBox();
JCheckBox ch6=new JCheckBox();
JCheckBox ch5=new JCheckBox();
JCheckBox ch4=new JCheckBox();
JCheckBox ch3=new JCheckBox();
JCheckBox ch2=new JCheckBox();
JCheckBox ch1=new JCheckBox();
JCheckBox ch9=new JCheckBox();
JCheckBox ch10=new JCheckBox();
JCheckBox ch11=new JCheckBox();
JCheckBox ch12=new JCheckBox();
JCheckBox ch13=new JCheckBox();
JCheckBox ch14=new JCheckBox();
JCheckBox ch15=new JCheckBox();
JCheckBox ch16=new JCheckBox();
JCheckBox ch17=new JCheckBox();
JCheckBox ch18=new JCheckBox();
JCheckBox ch19=new JCheckBox();
JCheckBox ch20=new JCheckBox();
JCheckBox ch21=new JCheckBox();
JCheckBox ch22=new JCheckBox();
JCheckBox ch23=new JCheckBox();
JCheckBox ch38=new JCheckBox();
JCheckBox ch37=new JCheckBox();
JCheckBox ch36=new JCheckBox();
JCheckBox ch35=new JCheckBox();
JCheckBox ch34=new JCheckBox();
JCheckBox ch33=new JCheckBox();
JCheckBox ch32=new JCheckBox();
JCheckBox ch31=new JCheckBox();

JCheckBox ch30=new JCheckBox();
JCheckBox ch29=new JCheckBox();
JCheckBox ch28=new JCheckBox();
JCheckBox ch27=new JCheckBox();
JCheckBox ch26=new JCheckBox();
JCheckBox ch25=new JCheckBox();
JCheckBox ch24=new JCheckBox();
 JCheckBox ch39=new JCheckBox();
 JCheckBox ch40=new JCheckBox();
 JCheckBox ch41=new JCheckBox();
 JCheckBox ch42=new JCheckBox();
 JCheckBox ch43=new JCheckBox();
  /**
   * c boxes, driven by log_allow_str. They are numbered like the ch group, and c44 to c46 are
   * declared at the end of the class.
   */
  JCheckBox c8=new JCheckBox();
JCheckBox c7=new JCheckBox();
JCheckBox c6=new JCheckBox();
JCheckBox c5=new JCheckBox();
JCheckBox c4=new JCheckBox();
JCheckBox c3=new JCheckBox();
JCheckBox c2=new JCheckBox();
JCheckBox c1=new JCheckBox();
JCheckBox c9=new JCheckBox();
JCheckBox c10=new JCheckBox();
JCheckBox c11=new JCheckBox();
JCheckBox c12=new JCheckBox();
JCheckBox c13=new JCheckBox();
JCheckBox c14=new JCheckBox();
JCheckBox c15=new JCheckBox();
JCheckBox c16=new JCheckBox();
JCheckBox c17=new JCheckBox();
JCheckBox c18=new JCheckBox();
JCheckBox c19=new JCheckBox();
JCheckBox c20=new JCheckBox();
JCheckBox c21=new JCheckBox();
JCheckBox c22=new JCheckBox();
JCheckBox c23=new JCheckBox();
JCheckBox c38=new JCheckBox();
JCheckBox c37=new JCheckBox();
JCheckBox c36=new JCheckBox();
JCheckBox c35=new JCheckBox();
JCheckBox c34=new JCheckBox();
JCheckBox c33=new JCheckBox();
JCheckBox c32=new JCheckBox();
JCheckBox c31=new JCheckBox();

JCheckBox c30=new JCheckBox();
JCheckBox c29=new JCheckBox();
JCheckBox c28=new JCheckBox();
JCheckBox c27=new JCheckBox();
JCheckBox c26=new JCheckBox();
JCheckBox c25=new JCheckBox();
JCheckBox c24=new JCheckBox();
JCheckBox c39=new JCheckBox();
JCheckBox c40=new JCheckBox();
JCheckBox c41=new JCheckBox();
JCheckBox c42=new JCheckBox();
JCheckBox c43=new JCheckBox();
/**
 * Syncs every checkbox with two star-delimited lists. The c boxes are read from log_allow_str and
 * the ch boxes from window_log_allow_str. Each box is set on or off on every call, so a box whose
 * command is absent from its list is cleared. Prior selections are never kept or merged. Both
 * arguments must be non-null. A null log_allow_str throws before any box changes. A null
 * window_log_allow_str throws only after all c boxes have been updated, which leaves the dialog
 * half refreshed.
 */
public void refresh_checkboxes(String log_allow_str, String window_log_allow_str)
{
	// The command is wrapped in stars on both sides so only a whole list entry matches. For
	// "*1*12*", command "1" matches through "*1*" and "12" matches through "*12*". Command "2"
	// does not match, because "*2*" is not in the list. A list therefore needs a star before its
	// first entry and after its last one; "1*12" selects nothing. A command that itself contains a
	// star would break this matching. If no action command was set, getActionCommand falls back to
	// the button text, so the label becomes the key.
	if(log_allow_str.indexOf("*"+c1.getActionCommand()+"*")>=0){ c1.setSelected(true); }else{c1.setSelected(false);}
	if(log_allow_str.indexOf("*"+c2.getActionCommand()+"*")>=0){ c2.setSelected(true); }else{c2.setSelected(false);}
	if(log_allow_str.indexOf("*"+c3.getActionCommand()+"*")>=0){ c3.setSelected(true); }else{c3.setSelected(false);}
	if(log_allow_str.indexOf("*"+c4.getActionCommand()+"*")>=0){ c4.setSelected(true); }else{c4.setSelected(false);}
	if(log_allow_str.indexOf("*"+c5.getActionCommand()+"*")>=0){ c5.setSelected(true); }else{c5.setSelected(false);}
	if(log_allow_str.indexOf("*"+c6.getActionCommand()+"*")>=0){ c6.setSelected(true); }else{c6.setSelected(false);}
	if(log_allow_str.indexOf("*"+c7.getActionCommand()+"*")>=0){ c7.setSelected(true); }else{c7.setSelected(false);}
	if(log_allow_str.indexOf("*"+c8.getActionCommand()+"*")>=0){ c8.setSelected(true); }else{c8.setSelected(false);}
	if(log_allow_str.indexOf("*"+c9.getActionCommand()+"*")>=0){ c9.setSelected(true); }else{c9.setSelected(false);}
	if(log_allow_str.indexOf("*"+c10.getActionCommand()+"*")>=0){ c10.setSelected(true); }else{c10.setSelected(false);}
	if(log_allow_str.indexOf("*"+c11.getActionCommand()+"*")>=0){ c11.setSelected(true); }else{c11.setSelected(false);}
	if(log_allow_str.indexOf("*"+c12.getActionCommand()+"*")>=0){ c12.setSelected(true); }else{c12.setSelected(false);}
	if(log_allow_str.indexOf("*"+c13.getActionCommand()+"*")>=0){ c13.setSelected(true); }else{c13.setSelected(false);}
	if(log_allow_str.indexOf("*"+c14.getActionCommand()+"*")>=0){ c14.setSelected(true); }else{c14.setSelected(false);}
	if(log_allow_str.indexOf("*"+c15.getActionCommand()+"*")>=0){ c15.setSelected(true); }else{c15.setSelected(false);}
	if(log_allow_str.indexOf("*"+c16.getActionCommand()+"*")>=0){ c16.setSelected(true); }else{c16.setSelected(false);}
	if(log_allow_str.indexOf("*"+c17.getActionCommand()+"*")>=0){ c17.setSelected(true); }else{c17.setSelected(false);}
	if(log_allow_str.indexOf("*"+c18.getActionCommand()+"*")>=0){ c18.setSelected(true); }else{c18.setSelected(false);}
	if(log_allow_str.indexOf("*"+c19.getActionCommand()+"*")>=0){ c19.setSelected(true); }else{c19.setSelected(false);}
	if(log_allow_str.indexOf("*"+c20.getActionCommand()+"*")>=0){ c20.setSelected(true); }else{c20.setSelected(false);}
	if(log_allow_str.indexOf("*"+c21.getActionCommand()+"*")>=0){ c21.setSelected(true); }else{c21.setSelected(false);}
	if(log_allow_str.indexOf("*"+c22.getActionCommand()+"*")>=0){ c22.setSelected(true); }else{c22.setSelected(false);}
	if(log_allow_str.indexOf("*"+c23.getActionCommand()+"*")>=0){ c23.setSelected(true); }else{c23.setSelected(false);}
	if(log_allow_str.indexOf("*"+c24.getActionCommand()+"*")>=0){ c24.setSelected(true); }else{c24.setSelected(false);}
	if(log_allow_str.indexOf("*"+c25.getActionCommand()+"*")>=0){ c25.setSelected(true); }else{c25.setSelected(false);}
	if(log_allow_str.indexOf("*"+c26.getActionCommand()+"*")>=0){ c26.setSelected(true); }else{c26.setSelected(false);}
	if(log_allow_str.indexOf("*"+c27.getActionCommand()+"*")>=0){ c27.setSelected(true); }else{c27.setSelected(false);}
	if(log_allow_str.indexOf("*"+c28.getActionCommand()+"*")>=0){ c28.setSelected(true); }else{c28.setSelected(false);}
	if(log_allow_str.indexOf("*"+c29.getActionCommand()+"*")>=0){ c29.setSelected(true); }else{c29.setSelected(false);}
	if(log_allow_str.indexOf("*"+c30.getActionCommand()+"*")>=0){ c30.setSelected(true); }else{c30.setSelected(false);}
	if(log_allow_str.indexOf("*"+c31.getActionCommand()+"*")>=0){ c31.setSelected(true); }else{c31.setSelected(false);}
	if(log_allow_str.indexOf("*"+c32.getActionCommand()+"*")>=0){ c32.setSelected(true); }else{c32.setSelected(false);}
	if(log_allow_str.indexOf("*"+c33.getActionCommand()+"*")>=0){ c33.setSelected(true); }else{c33.setSelected(false);}
	if(log_allow_str.indexOf("*"+c34.getActionCommand()+"*")>=0){ c34.setSelected(true); }else{c34.setSelected(false);}
	if(log_allow_str.indexOf("*"+c35.getActionCommand()+"*")>=0){ c35.setSelected(true); }else{c35.setSelected(false);}
	if(log_allow_str.indexOf("*"+c36.getActionCommand()+"*")>=0){ c36.setSelected(true); }else{c36.setSelected(false);}
	if(log_allow_str.indexOf("*"+c37.getActionCommand()+"*")>=0){ c37.setSelected(true); }else{c37.setSelected(false);}
	if(log_allow_str.indexOf("*"+c38.getActionCommand()+"*")>=0){ c38.setSelected(true); }else{c38.setSelected(false);}
	if(log_allow_str.indexOf("*"+c39.getActionCommand()+"*")>=0){ c39.setSelected(true); }else{c39.setSelected(false);}
	if(log_allow_str.indexOf("*"+c40.getActionCommand()+"*")>=0){ c40.setSelected(true); }else{c40.setSelected(false);}
	if(log_allow_str.indexOf("*"+c41.getActionCommand()+"*")>=0){ c41.setSelected(true); }else{c41.setSelected(false);}
	if(log_allow_str.indexOf("*"+c42.getActionCommand()+"*")>=0){ c42.setSelected(true); }else{c42.setSelected(false);}
	if(log_allow_str.indexOf("*"+c43.getActionCommand()+"*")>=0){ c43.setSelected(true); }else{c43.setSelected(false);}
	// c44 to c46 are declared as private fields at the end of the class. Java resolves fields
	// regardless of where they are declared, and all field initializers run before any method can
	// be called, so these are never null here.
	if(log_allow_str.indexOf("*"+c44.getActionCommand()+"*")>=0){ c44.setSelected(true); }else{c44.setSelected(false);}
	if(log_allow_str.indexOf("*"+c45.getActionCommand()+"*")>=0){ c45.setSelected(true); }else{c45.setSelected(false);}
	if(log_allow_str.indexOf("*"+c46.getActionCommand()+"*")>=0){ c46.setSelected(true); }else{c46.setSelected(false);}
	
	
	
	
	// Same rule as the c boxes, applied to the second list. A command that appears in only one of
	// the two lists selects only that group's box.
	if(window_log_allow_str.indexOf("*"+ch1.getActionCommand()+"*")>=0){ ch1.setSelected(true); }else{ch1.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch2.getActionCommand()+"*")>=0){ ch2.setSelected(true); }else{ch2.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch3.getActionCommand()+"*")>=0){ ch3.setSelected(true); }else{ch3.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch4.getActionCommand()+"*")>=0){ ch4.setSelected(true); }else{ch4.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch5.getActionCommand()+"*")>=0){ ch5.setSelected(true); }else{ch5.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch6.getActionCommand()+"*")>=0){ ch6.setSelected(true); }else{ch6.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch7.getActionCommand()+"*")>=0){ ch7.setSelected(true); }else{ch7.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch8.getActionCommand()+"*")>=0){ ch8.setSelected(true); }else{ch8.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch9.getActionCommand()+"*")>=0){ ch9.setSelected(true); }else{ch9.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch10.getActionCommand()+"*")>=0){ ch10.setSelected(true); }else{ch10.setSelected(false);}

	if(window_log_allow_str.indexOf("*"+ch11.getActionCommand()+"*")>=0){ ch11.setSelected(true); }else{ch11.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch12.getActionCommand()+"*")>=0){ ch12.setSelected(true); }else{ch12.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch13.getActionCommand()+"*")>=0){ ch13.setSelected(true); }else{ch13.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch14.getActionCommand()+"*")>=0){ ch14.setSelected(true); }else{ch14.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch15.getActionCommand()+"*")>=0){ ch15.setSelected(true); }else{ch15.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch16.getActionCommand()+"*")>=0){ ch16.setSelected(true); }else{ch16.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch17.getActionCommand()+"*")>=0){ ch17.setSelected(true); }else{ch17.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch18.getActionCommand()+"*")>=0){ ch18.setSelected(true); }else{ch18.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch19.getActionCommand()+"*")>=0){ ch19.setSelected(true); }else{ch19.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch20.getActionCommand()+"*")>=0){ ch20.setSelected(true); }else{ch20.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch21.getActionCommand()+"*")>=0){ ch21.setSelected(true); }else{ch21.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch22.getActionCommand()+"*")>=0){ ch22.setSelected(true); }else{ch22.setSelected(false);}
	
	if(window_log_allow_str.indexOf("*"+ch23.getActionCommand()+"*")>=0){ ch23.setSelected(true); }else{ch23.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch24.getActionCommand()+"*")>=0){ ch24.setSelected(true); }else{ch24.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch25.getActionCommand()+"*")>=0){ ch25.setSelected(true); }else{ch25.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch26.getActionCommand()+"*")>=0){ ch26.setSelected(true); }else{ch26.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch27.getActionCommand()+"*")>=0){ ch27.setSelected(true); }else{ch27.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch28.getActionCommand()+"*")>=0){ ch28.setSelected(true); }else{ch28.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch29.getActionCommand()+"*")>=0){ ch29.setSelected(true); }else{ch29.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch30.getActionCommand()+"*")>=0){ ch30.setSelected(true); }else{ch30.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch31.getActionCommand()+"*")>=0){ ch31.setSelected(true); }else{ch31.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch32.getActionCommand()+"*")>=0){ ch32.setSelected(true); }else{ch32.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch33.getActionCommand()+"*")>=0){ ch33.setSelected(true); }else{ch33.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch34.getActionCommand()+"*")>=0){ ch34.setSelected(true); }else{ch34.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch35.getActionCommand()+"*")>=0){ ch35.setSelected(true); }else{ch35.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch36.getActionCommand()+"*")>=0){ ch36.setSelected(true); }else{ch36.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch37.getActionCommand()+"*")>=0){ ch37.setSelected(true); }else{ch37.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch38.getActionCommand()+"*")>=0){ ch38.setSelected(true); }else{ch38.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch39.getActionCommand()+"*")>=0){ ch39.setSelected(true); }else{ch39.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch40.getActionCommand()+"*")>=0){ ch40.setSelected(true); }else{ch40.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch41.getActionCommand()+"*")>=0){ ch41.setSelected(true); }else{ch41.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch42.getActionCommand()+"*")>=0){ ch42.setSelected(true); }else{ch42.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch43.getActionCommand()+"*")>=0){ ch43.setSelected(true); }else{ch43.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch44.getActionCommand()+"*")>=0){ ch44.setSelected(true); }else{ch44.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch45.getActionCommand()+"*")>=0){ ch45.setSelected(true); }else{ch45.setSelected(false);}
	if(window_log_allow_str.indexOf("*"+ch46.getActionCommand()+"*")>=0){ ch46.setSelected(true); }else{ch46.setSelected(false);}
	
}
/**
 * Unlike the other boxes, these six are private, so only this class can reach them. They are still
 * synced by refresh_checkboxes.
 */
private JCheckBox ch44=new JCheckBox();
private JCheckBox ch45=new JCheckBox();
private JCheckBox ch46=new JCheckBox();
private JCheckBox c44=new JCheckBox();
private JCheckBox c45=new JCheckBox();
private JCheckBox c46=new JCheckBox();

}
