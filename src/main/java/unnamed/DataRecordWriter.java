/*
 * Serializes a DataRecord tree into nested DRO elements, with one space of indent per depth level
 * and one element per line.
 */
package unnamed;

import java.util.List;

/**
 * This is a utility class for serializing a {@link DataRecord} tree to a
 * single XML-like string.
 * 
 */
public final class DataRecordWriter {

    /**
     * Simple XML representation for a DataRecord.
     */
    public static String toXml(DataRecord rec) {

        // Starts at margin 0 with a fresh builder and whitespace on.
        return appendXml(rec, null, 0, true).toString();

    }

    private static StringBuilder appendXml(DataRecord rec, StringBuilder sb,
            int margin, boolean addWhitespaces) {

        // Only the outermost call passes null, and every recursive call appends to this same
        // builder.
        if (sb == null) {
            sb = new StringBuilder();
        }

        // NIL and leaf nodes become a single self-closing element, with a val attribute only when
        // the value is non-null.
        if (rec.equals(DataRecord.getNil()) || !rec.hasChildren()) {
            if (addWhitespaces) {
                // add indent
                for (int i = 0; i < margin; i++) {
                    sb.append(' ');
                }
            }
            if(rec.getValue()!=null) {
                // The name and value are inserted as they are, using the value's toString.
                sb.append("<DRO name='" + rec.name+"' val='"+rec.getValue()+"'/>");
                if (addWhitespaces) {
                    sb.append('\n');
                }
            } else {
                sb.append("<DRO name='" + rec.name + "'/>");
                if (addWhitespaces) {
                    sb.append('\n');
                }
            }
           

        } else {

            if (addWhitespaces) {
                // add indent
                for (int i = 0; i < margin; i++) {
                    sb.append(' ');
                }
            }
            // Node with children: open tag, then each child one level deeper, then a closing tag
            // at this node's own indent.
            if(rec.getValue()!=null)
                sb.append("<DRO name='" + rec.name+"' val='"+rec.getValue()+"'>");
            else {
                sb.append("<DRO name='" + rec.name + "'>");
                if (addWhitespaces) {
                    sb.append('\n');
                }
            }
           

            // For root A with child B holding 5, this gives "<DRO name='A'>\n <DRO name='B'
            // val='5'/>\n</DRO>\n".
            for (DataRecord child : (List<DataRecord>) rec.getChildren()) {
                appendXml(child, sb, margin + 1, addWhitespaces);
            }

            if (addWhitespaces) {
                // add indent
                for (int i = 0; i < margin; i++) {
                    sb.append(' ');
                }
            }

            sb.append("</DRO>");
            if (addWhitespaces) {
                sb.append('\n');
            }

        }

        return sb;
    }

}
