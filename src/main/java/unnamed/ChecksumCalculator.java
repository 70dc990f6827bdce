package unnamed;

/**
 * The checksum that firmware before 0x040800 expects in front of every command line: the sum of
 * the line's characters, modulo 256, as two hex digits.
 */
public final class ChecksumCalculator {

    private ChecksumCalculator() {
    }

    public static String calculate(String line) {
        int sum = 0;
        for (int i = 0; i < line.length(); i++) {
            sum += line.charAt(i);
        }
        return String.format("%02X", sum & 0xFF);
    }
}
