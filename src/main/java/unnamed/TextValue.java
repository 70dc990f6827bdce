package unnamed;

/**
 * A value shown as text, such as a looked-up resource text or an AV's limit.
 */
public interface TextValue {

    String getText();
}
