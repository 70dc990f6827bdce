/*
 * Plain data record of one identification outcome. The ident string and raw block come from the
 * constructor, and the variant, flag and status fields are package-private for direct assignment.
 * toString covers most fields but leaves out both has-flags and identFormat.
 */
package unnamed;

import java.util.List;

public class IdentResults
{
    String variantName;
    boolean hasSaeFlag = false;
    boolean saeJ2012 = false;
    String dtcStatusCalc;
    boolean hasDtcFlag = false;
    boolean vagGenIdentification = false;
    VariantStatus.IdentState identFormat;
    List informativeIdents = null;
    String identData = null;
    List identRawBlock = null;

    public IdentResults(String identData, List identRawBlock)
    {
        super();
        this.identData = identData;
        this.identRawBlock = identRawBlock;
    }

    @Override
    public String toString()
    {
        return "IdentResults [identData=" + identData + ", variantName=" + variantName + ", identRawBlock=" + identRawBlock + ", saeJ2012=" + saeJ2012 + ", dtcStatusCalc=" + dtcStatusCalc + ", VAGGenIdentification=" + vagGenIdentification + ", Inforamtive Idents="
                + informativeIdents + "]";
    }
}
