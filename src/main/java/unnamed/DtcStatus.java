/*
 * Status of one DTC, holding its path and the sporadic and present text references, with a
 * three-state flag derived from the text key of each. A flag stays null when its reference is null
 * or its text matches neither of the two keys checked for it.
 */
package unnamed;

public class DtcStatus {
	TextReference presentValue;

	TextReference sporadicValue;

	TextReference path;

	Boolean present;
	Boolean sporadic;

	public DtcStatus(TextReference path, TextReference sporadicValue, TextReference presentValue) {
		this.path = path;
		if(sporadicValue != null) {
			this.sporadicValue = sporadicValue;
			if("@11022".equals(this.sporadicValue.getText())) {
				this.sporadic = Boolean.TRUE;
			}
			else if("@11021".equals(this.sporadicValue.getText())) {
				this.sporadic = Boolean.FALSE;
			}
		}
		if(presentValue != null) {
			this.presentValue = presentValue;
			if("@10473".equals(this.presentValue.getText())) {
				this.present = Boolean.TRUE;
			}
			else if("@10474".equals(this.presentValue.getText())) {
				this.present = Boolean.FALSE;
			}
		}
	}
	
	public String toString() {
		return "[" + this.path + "," + sporadicValue + "," + presentValue + ", Present:" + present + "/Sproadic:" + sporadic + "]";
	}
}
