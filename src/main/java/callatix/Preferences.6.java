package callatix;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

// Builds the two log-allow strings from the log checkboxes that are selected: each selected
// checkbox adds its action command wrapped in '*'.
public class Preferences extends JDialog
{
	/**
	 * The ch boxes feed refresh_window_log_allow_str only. Their declaration order has no effect
	 * on the output, which follows the numbers.
	 */
	JCheckBox ch8 = new JCheckBox();
	JCheckBox ch7 = new JCheckBox();
	JCheckBox ch6 = new JCheckBox();
	JCheckBox ch5 = new JCheckBox();
	JCheckBox ch4 = new JCheckBox();
	JCheckBox ch3 = new JCheckBox();
	JCheckBox ch2 = new JCheckBox();
	JCheckBox ch1 = new JCheckBox();
	JCheckBox ch9 = new JCheckBox();
	JCheckBox ch10 = new JCheckBox();
	JCheckBox ch11 = new JCheckBox();
	JCheckBox ch12 = new JCheckBox();
	JCheckBox ch13 = new JCheckBox();
	JCheckBox ch14 = new JCheckBox();
	JCheckBox ch15 = new JCheckBox();
	JCheckBox ch16 = new JCheckBox();
	JCheckBox ch17 = new JCheckBox();
	JCheckBox ch18 = new JCheckBox();
	JCheckBox ch19 = new JCheckBox();
	JCheckBox ch20 = new JCheckBox();
	JCheckBox ch21 = new JCheckBox();
	JCheckBox ch22 = new JCheckBox();
	JCheckBox ch23 = new JCheckBox();
	JCheckBox ch38 = new JCheckBox();
	JCheckBox ch37 = new JCheckBox();
	JCheckBox ch36 = new JCheckBox();
	JCheckBox ch35 = new JCheckBox();
	JCheckBox ch34 = new JCheckBox();
	JCheckBox ch33 = new JCheckBox();
	JCheckBox ch32 = new JCheckBox();
	JCheckBox ch31 = new JCheckBox();
	JCheckBox ch30 = new JCheckBox();
	JCheckBox ch29 = new JCheckBox();
	JCheckBox ch28 = new JCheckBox();
	JCheckBox ch27 = new JCheckBox();
	JCheckBox ch26 = new JCheckBox();
	JCheckBox ch25 = new JCheckBox();
	JCheckBox ch24 = new JCheckBox();
	JCheckBox ch39 = new JCheckBox();
	JCheckBox ch40 = new JCheckBox();
	JCheckBox ch41 = new JCheckBox();
	JCheckBox ch42 = new JCheckBox();
	JCheckBox ch43 = new JCheckBox();
	
	/**
	 * The c boxes feed refresh_log_allow_str only. A c box and the ch box with the same number are
	 * separate components with their own selection state.
	 */
	JCheckBox c8 = new JCheckBox();
	JCheckBox c7 = new JCheckBox();
	JCheckBox c6 = new JCheckBox();
	JCheckBox c5 = new JCheckBox();
	JCheckBox c4 = new JCheckBox();
	JCheckBox c3 = new JCheckBox();
	JCheckBox c2 = new JCheckBox();
	JCheckBox c1 = new JCheckBox();
	JCheckBox c9 = new JCheckBox();
	JCheckBox c10 = new JCheckBox();
	JCheckBox c11 = new JCheckBox();
	JCheckBox c12 = new JCheckBox();
	JCheckBox c13 = new JCheckBox();
	JCheckBox c14 = new JCheckBox();
	JCheckBox c15 = new JCheckBox();
	JCheckBox c16 = new JCheckBox();
	JCheckBox c17 = new JCheckBox();
	JCheckBox c18 = new JCheckBox();
	JCheckBox c19 = new JCheckBox();
	JCheckBox c20 = new JCheckBox();
	JCheckBox c21 = new JCheckBox();
	JCheckBox c22 = new JCheckBox();
	JCheckBox c23 = new JCheckBox();
	JCheckBox c38 = new JCheckBox();
	JCheckBox c37 = new JCheckBox();
	JCheckBox c36 = new JCheckBox();
	JCheckBox c35 = new JCheckBox();
	JCheckBox c34 = new JCheckBox();
	JCheckBox c33 = new JCheckBox();
	JCheckBox c32 = new JCheckBox();
	JCheckBox c31 = new JCheckBox();
	JCheckBox c30 = new JCheckBox();
	JCheckBox c29 = new JCheckBox();
	JCheckBox c28 = new JCheckBox();
	JCheckBox c27 = new JCheckBox();
	JCheckBox c26 = new JCheckBox();
	JCheckBox c25 = new JCheckBox();
	JCheckBox c24 = new JCheckBox();
	JCheckBox c39 = new JCheckBox();
	JCheckBox c40 = new JCheckBox();
	JCheckBox c41 = new JCheckBox();
	JCheckBox c42 = new JCheckBox();
	JCheckBox c43 = new JCheckBox();
	/**
	 * Numbers 44 to 46 are private, unlike the rest, so only this class can reach them. Both
	 * methods below still read them.
	 */
	private JCheckBox ch44 = new JCheckBox();
	private JCheckBox ch45 = new JCheckBox();
	private JCheckBox ch46 = new JCheckBox();
	private JCheckBox c44 = new JCheckBox();
	private JCheckBox c45 = new JCheckBox();
	private JCheckBox c46 = new JCheckBox();
	
	
	/**
	 * Reads c1 to c46 in numeric order, not in the order the fields are declared. With c1 set to
	 * command "A" and c3 to "B" selected and c2 not selected, the result is "*A**B*". A box added
	 * to the c group is left out until a matching check is added here.
	 */
	public String refresh_log_allow_str(){
		// Starts empty, so with no box selected the method returns an empty string rather than
		// null.
		String log_allow_str = "";
		// A box whose action command was never set reports its button text instead, so unlabeled
		// boxes still add an entry when selected.
		if (c1.isSelected())
			log_allow_str += ("*"+c1.getActionCommand())+"*";
		if (c2.isSelected())
			log_allow_str += ("*"+c2.getActionCommand())+"*";
		if (c3.isSelected())
			log_allow_str += ("*"+c3.getActionCommand())+"*";
		if (c4.isSelected())
			log_allow_str += ("*"+c4.getActionCommand())+"*";
		if (c5.isSelected())
			log_allow_str += ("*"+c5.getActionCommand())+"*";
		if (c6.isSelected())
			log_allow_str += ("*"+c6.getActionCommand())+"*";
		if (c7.isSelected())
			log_allow_str += ("*"+c7.getActionCommand())+"*";
		if (c8.isSelected())
			log_allow_str += ("*"+c8.getActionCommand())+"*";
		if (c9.isSelected())
			log_allow_str += ("*"+c9.getActionCommand())+"*";
		if (c10.isSelected())
			log_allow_str += ("*"+c10.getActionCommand())+"*";
		if (c11.isSelected())
			log_allow_str += ("*"+c11.getActionCommand())+"*";
		if (c12.isSelected())
			log_allow_str += ("*"+c12.getActionCommand())+"*";
		if (c13.isSelected())
			log_allow_str += ("*"+c13.getActionCommand())+"*";
		if (c14.isSelected())
			log_allow_str += ("*"+c14.getActionCommand())+"*";
		if (c15.isSelected())
			log_allow_str += ("*"+c15.getActionCommand())+"*";
		if (c16.isSelected())
			log_allow_str += ("*"+c16.getActionCommand())+"*";
		if (c17.isSelected())
			log_allow_str += ("*"+c17.getActionCommand())+"*";
		if (c18.isSelected())
			log_allow_str += ("*"+c18.getActionCommand())+"*";
		if (c19.isSelected())
			log_allow_str += ("*"+c19.getActionCommand())+"*";
		if (c20.isSelected())
			log_allow_str += ("*"+c20.getActionCommand())+"*";
		if (c21.isSelected())
			log_allow_str += ("*"+c21.getActionCommand())+"*";
		if (c22.isSelected())
			log_allow_str += ("*"+c22.getActionCommand())+"*";
		if (c23.isSelected())
			log_allow_str += ("*"+c23.getActionCommand())+"*";
		if (c24.isSelected())
			log_allow_str += ("*"+c24.getActionCommand())+"*";
		if (c25.isSelected())
			log_allow_str += ("*"+c25.getActionCommand())+"*";
		if (c26.isSelected())
			log_allow_str += ("*"+c26.getActionCommand())+"*";
		if (c27.isSelected())
			log_allow_str += ("*"+c27.getActionCommand())+"*";
		if (c28.isSelected())
			log_allow_str += ("*"+c28.getActionCommand())+"*";
		if (c29.isSelected())
			log_allow_str += ("*"+c29.getActionCommand())+"*";
		if (c30.isSelected())
			log_allow_str += ("*"+c30.getActionCommand())+"*";
		if (c31.isSelected())
			log_allow_str += ("*"+c31.getActionCommand())+"*";
		if (c32.isSelected())
			log_allow_str += ("*"+c32.getActionCommand())+"*";
		if (c33.isSelected())
			log_allow_str += ("*"+c33.getActionCommand())+"*";
		if (c34.isSelected())
			log_allow_str += ("*"+c34.getActionCommand())+"*";
		if (c35.isSelected())
			log_allow_str += ("*"+c35.getActionCommand())+"*";
		if (c36.isSelected())
			log_allow_str += ("*"+c36.getActionCommand())+"*";
		if (c37.isSelected())
			log_allow_str += ("*"+c37.getActionCommand())+"*";
		if (c38.isSelected())
			log_allow_str += ("*"+c38.getActionCommand())+"*";
		if (c39.isSelected())
			log_allow_str += ("*"+c39.getActionCommand())+"*";
		if (c40.isSelected())
			log_allow_str += ("*"+c40.getActionCommand())+"*";
		if (c41.isSelected())
			log_allow_str += ("*"+c41.getActionCommand())+"*";
		if (c42.isSelected())
			log_allow_str += ("*"+c42.getActionCommand())+"*";
		if (c43.isSelected())
			log_allow_str += ("*"+c43.getActionCommand())+"*";
		// c44 to c46 are checked last, so their commands always come after those of c1 to c43 in
		// the result.
		if (c44.isSelected())
			log_allow_str += ("*"+c44.getActionCommand())+"*";
		if (c45.isSelected())
			log_allow_str += ("*"+c45.getActionCommand())+"*";
		if (c46.isSelected())
			log_allow_str += ("*"+c46.getActionCommand())+"*";
		
		// Each entry is closed on both sides, so a command can be found as "*"+command+"*" without
		// matching part of a longer one, as long as no command itself contains '*'.
		return log_allow_str;
	}
	
	/**
	 * Same scheme as refresh_log_allow_str but over ch1 to ch46. The two strings are built
	 * independently, and a box in one group never affects the other.
	 */
	public String refresh_window_log_allow_str(){
		// Rebuilt from the current selection on every call. Nothing is cached, so the result is
		// stale as soon as a box changes.
		String window_log_allow_str = "";
		if (ch1.isSelected())
			window_log_allow_str += ("*"+ch1.getActionCommand())+"*";
		if (ch2.isSelected())
			window_log_allow_str += ("*"+ch2.getActionCommand())+"*";
		if (ch3.isSelected())
			window_log_allow_str += ("*"+ch3.getActionCommand())+"*";
		if (ch4.isSelected())
			window_log_allow_str += ("*"+ch4.getActionCommand())+"*";
		if (ch5.isSelected())
			window_log_allow_str += ("*"+ch5.getActionCommand())+"*";
		if (ch6.isSelected())
			window_log_allow_str += ("*"+ch6.getActionCommand())+"*";
		if (ch7.isSelected())
			window_log_allow_str += ("*"+ch7.getActionCommand())+"*";
		if (ch8.isSelected())
			window_log_allow_str += ("*"+ch8.getActionCommand())+"*";
		if (ch9.isSelected())
			window_log_allow_str += ("*"+ch9.getActionCommand())+"*";
		if (ch10.isSelected())
			window_log_allow_str += ("*"+ch10.getActionCommand())+"*";
		if (ch11.isSelected())
			window_log_allow_str += ("*"+ch11.getActionCommand())+"*";
		if (ch12.isSelected())
			window_log_allow_str += ("*"+ch12.getActionCommand())+"*";
		if (ch13.isSelected())
			window_log_allow_str += ("*"+ch13.getActionCommand())+"*";
		if (ch14.isSelected())
			window_log_allow_str += ("*"+ch14.getActionCommand())+"*";
		if (ch15.isSelected())
			window_log_allow_str += ("*"+ch15.getActionCommand())+"*";
		if (ch16.isSelected())
			window_log_allow_str += ("*"+ch16.getActionCommand())+"*";
		if (ch17.isSelected())
			window_log_allow_str += ("*"+ch17.getActionCommand())+"*";
		if (ch18.isSelected())
			window_log_allow_str += ("*"+ch18.getActionCommand())+"*";
		if (ch19.isSelected())
			window_log_allow_str += ("*"+ch19.getActionCommand())+"*";
		if (ch20.isSelected())
			window_log_allow_str += ("*"+ch20.getActionCommand())+"*";
		if (ch21.isSelected())
			window_log_allow_str += ("*"+ch21.getActionCommand())+"*";
		if (ch22.isSelected())
			window_log_allow_str += ("*"+ch22.getActionCommand())+"*";
		if (ch23.isSelected())
			window_log_allow_str += ("*"+ch23.getActionCommand())+"*";
		if (ch24.isSelected())
			window_log_allow_str += ("*"+ch24.getActionCommand())+"*";
		if (ch25.isSelected())
			window_log_allow_str += ("*"+ch25.getActionCommand())+"*";
		if (ch26.isSelected())
			window_log_allow_str += ("*"+ch26.getActionCommand())+"*";
		if (ch27.isSelected())
			window_log_allow_str += ("*"+ch27.getActionCommand())+"*";
		if (ch28.isSelected())
			window_log_allow_str += ("*"+ch28.getActionCommand())+"*";
		if (ch29.isSelected())
			window_log_allow_str += ("*"+ch29.getActionCommand())+"*";
		if (ch30.isSelected())
			window_log_allow_str += ("*"+ch30.getActionCommand())+"*";
		if (ch31.isSelected())
			window_log_allow_str += ("*"+ch31.getActionCommand())+"*";
		if (ch32.isSelected())
			window_log_allow_str += ("*"+ch32.getActionCommand())+"*";
		if (ch33.isSelected())
			window_log_allow_str += ("*"+ch33.getActionCommand())+"*";
		if (ch34.isSelected())
			window_log_allow_str += ("*"+ch34.getActionCommand())+"*";
		if (ch35.isSelected())
			window_log_allow_str += ("*"+ch35.getActionCommand())+"*";
		if (ch36.isSelected())
			window_log_allow_str += ("*"+ch36.getActionCommand())+"*";
		if (ch37.isSelected())
			window_log_allow_str += ("*"+ch37.getActionCommand())+"*";
		if (ch38.isSelected())
			window_log_allow_str += ("*"+ch38.getActionCommand())+"*";
		if (ch39.isSelected())
			window_log_allow_str += ("*"+ch39.getActionCommand())+"*";
		if (ch40.isSelected())
			window_log_allow_str += ("*"+ch40.getActionCommand())+"*";
		if (ch41.isSelected())
			window_log_allow_str += ("*"+ch41.getActionCommand())+"*";
		if (ch42.isSelected())
			window_log_allow_str += ("*"+ch42.getActionCommand())+"*";
		if (ch43.isSelected())
			window_log_allow_str += ("*"+ch43.getActionCommand())+"*";
		// ch44 to ch46 are checked last, so their commands always come after those of ch1 to ch43
		// in the result.
		if (ch44.isSelected())
			window_log_allow_str += ("*"+ch44.getActionCommand())+"*";
		if (ch45.isSelected())
			window_log_allow_str += ("*"+ch45.getActionCommand())+"*";
		if (ch46.isSelected())
			window_log_allow_str += ("*"+ch46.getActionCommand())+"*";
		
		// Two boxes with the same command add that command twice. The result is not deduplicated.
		return window_log_allow_str;
	}
}
