package unnamed;

/**
 * The default key material for the diagnostic databases' encrypted blobs. The shipped keys are
 * not part of this tree: like {@link Obd2DbUtil}, it gives the placeholder password and a zero
 * IV, so content must be encrypted with these or opened with the password passed to
 * {@link BaseDatabase}.
 */
final class BlobKeys {

    private BlobKeys() {
    }

    static byte[] getIvBytes() {
        return new byte[8];
    }

    static char[] getDefaultPassword() {
        return "PASSWORD_PLACEHOLDER".toCharArray();
    }
}
