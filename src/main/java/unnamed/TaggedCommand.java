/*
 * A Command that holds three strings and a nested NumberList, read from the stream as tag, label,
 * numbers, comment. equals and hashCode use only these four fields and do not call Command's
 * versions, so two instances with equal fields are equal whatever they inherit.
 */
package unnamed;

// A ranged mux case: tag names the selector, label and comment are the inclusive hex bounds (meaning chosen here: MuxDecoder/MuxEncoder).
public class TaggedCommand extends Command {

	public TaggedCommand() {
		super();
	}
	String tag;
	String label;
	String comment;
	NumberList numbers;
	@Override
	public final void deserializeFrom(Deserializer deserializer) throws ReadException {
		super.deserializeFrom(deserializer);
		tag = deserializer.readString();
		label = deserializer.readString();
		// numbers is read between label and comment, and this order matters because the stream is
		// read sequentially.
		numbers = (NumberList) deserializer.readObject();
		comment = deserializer.readString();
	}

	@Override
	public boolean equals(Object other) {
		boolean result = true;
		if (this == other){
			return true;
		}
		else if (other == null) {
			result = false;
		}
		else if (getClass() != other.getClass()) {
			result = false;
		}
		else {
		TaggedCommand otherRecord = (TaggedCommand) other;
		// Comparison stops at the first differing field; two nulls in the same field count as
		// equal.
		if (tag == null){
			if (otherRecord.tag != null) {
				return false;
			}
		} else {
			if (!tag.equals(otherRecord.tag)) {
				return false;
			}
		}
		if (label == null){
			if (otherRecord.label != null) {
				return false;
			}
		} else {
			if (!label.equals(otherRecord.label)) {
				return false;
			}
		}
		if (numbers == null){
			if (otherRecord.numbers != null) {
				return false;
			}
		} else {
			if (!numbers.equals(otherRecord.numbers)) {
				return false;
			}
		}
		if (comment == null){
			if (otherRecord.comment != null) {
				result = false;
			}
		} else {
			if (!comment.equals(otherRecord.comment)) {
				result = false;
			}
		}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Seeded with 1 to match equals, which skips the parent. With all four fields null the
		// result is 31^4 = 923521.
		int result = 1;
		result = 31 * result;
		result += (tag == null ? 0 : tag.hashCode());
		result = 31 * result;
		result += (label == null ? 0 : label.hashCode());
		result = 31 * result;
		result += (numbers == null ? 0 : numbers.hashCode());
		result = 31 * result;
		result += (comment == null ? 0 : comment.hashCode());
		return result;
	}
}
