/*
 * Turns a pair of raw integers, dat_1 and dat_2, for a numbered parameter id into a number and
 * into display text. A static map, filled once when the class loads, links ids to
 * ParameterDefinition objects, while convert and format work only from their arguments. The
 * convert method picks a per-id formula, sometimes with help from two private decoders for signed
 * words and signed 9-bit fields. The format method calls convert first and then either prints that
 * number with a per-id number of decimals or builds text straight from the raw values. After class
 * loading no state changes, so the methods can be called in any order.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so ids are decoded without an instance; the map below is the only stored
 * state.
 */
public final class ParameterTable {

	// parameter definitions by id
	private static final Map definitions;
	
	static {
		// HashMap does not keep insertion order, so code that iterates this map cannot rely on the
		// ascending id sequence below.
		definitions = new HashMap();

		// Each entry takes two ints and two doubles, and in every entry the first double is no
		// larger than the second.
		definitions.put(1, new ParameterDefinition(12081, 11059, 0.0, 9999.0));
		definitions.put(2, new ParameterDefinition(50621, 11054, 0.0, 999.0));
		definitions.put(3, new ParameterDefinition(12463, 11068, 0.0, 999.0));
		definitions.put(5, new ParameterDefinition(50621, 11061, -99.9, 999.9));
		definitions.put(6, new ParameterDefinition(50621, 11057, 0.0, 99.9));
		definitions.put(7, new ParameterDefinition(12091, 11066, 0.0, 999.0));
		definitions.put(8, new ParameterDefinition(50621, 0, 0.0, 6502.0));
		definitions.put(9, new ParameterDefinition(22950, 11078, -999.9, 999.9));
		definitions.put(10, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(11, new ParameterDefinition(12309, 0, 0.99, 1.99));
		definitions.put(12, new ParameterDefinition(50621, 11060, 0.0, 99.9));
		definitions.put(13, new ParameterDefinition(50621, 11073, -99.9, 99.9));
		definitions.put(14, new ParameterDefinition(50621, 11062, 0.0, 999.0));
		definitions.put(15, new ParameterDefinition(11806, 11058, 0.0, 999.9));
		definitions.put(16, new ParameterDefinition(31195, 0, -0.5, 1.5));
		definitions.put(17, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(18, new ParameterDefinition(50621, 11056, 0.0, 9999.0));
		definitions.put(19, new ParameterDefinition(50621, 11105, 0.0, 999.0));
		definitions.put(20, new ParameterDefinition(11988, 11054, -999.9, 999.0));
		definitions.put(21, new ParameterDefinition(50621, 11057, 0.0, 99.999));
		definitions.put(22, new ParameterDefinition(11806, 11058, 0.0, 99.99));
		definitions.put(23, new ParameterDefinition(17174, 11054, 0.0, 999.0));
		definitions.put(24, new ParameterDefinition(50621, 11053, 0.0, 99.999));
		definitions.put(25, new ParameterDefinition(50621, 11063, 0.0, 999.9));
		definitions.put(26, new ParameterDefinition(50621, 11061, -99.0, 999.0));
		definitions.put(27, new ParameterDefinition(11890, 11058, 0.0, 99.99));
		definitions.put(28, new ParameterDefinition(50621, 0, -999.0, 999.0));
		definitions.put(29, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(30, new ParameterDefinition(50621, 11065, 0.0, 99.9));
		definitions.put(31, new ParameterDefinition(50621, 0, 0.0, 99.99));
		definitions.put(32, new ParameterDefinition(50621, 0, -999.0, 999.0));
		definitions.put(33, new ParameterDefinition(50621, 11054, 0.0, 999.9));
		definitions.put(34, new ParameterDefinition(50621, 11065, -99.99, 99.99));
		definitions.put(35, new ParameterDefinition(11666, 11077, 0.0, 99.99));
		definitions.put(36, new ParameterDefinition(11457, 11079, 0.0, 999999.0));
		definitions.put(37, new ParameterDefinition(50622, 0, -0.5, 1.5));
		definitions.put(38, new ParameterDefinition(50621, 11065, -9.99, 9.99));
		definitions.put(39, new ParameterDefinition(12252, 11052, 9.99, 99.9));
		definitions.put(40, new ParameterDefinition(50621, 11053, -400.0, 400.0));
		definitions.put(41, new ParameterDefinition(50621, 11106, 0.0, 999999.0));
		definitions.put(42, new ParameterDefinition(50621, 28646, -400.0, 6128.0));
		definitions.put(43, new ParameterDefinition(17043, 11057, 0.0, 999.9));
		definitions.put(44, new ParameterDefinition(50621, 11089, 0.0, 256.0));
		definitions.put(45, new ParameterDefinition(11666, 11103, 0.0, 999.9));
		definitions.put(46, new ParameterDefinition(50621, 11065, -9.9999, 9.9999));
		definitions.put(47, new ParameterDefinition(50621, 11058, -9999.0, 9999.0));
		definitions.put(48, new ParameterDefinition(50621, 0, 0.0, 65280.0));
		definitions.put(49, new ParameterDefinition(50621, 11052, 0.0, 1625.0));
		definitions.put(50, new ParameterDefinition(50621, 11056, -999.0, 999.0));
		definitions.put(51, new ParameterDefinition(12252, 11052, -99.99, 99.99));
		definitions.put(52, new ParameterDefinition(50621, 11071, -999.0, 999.0));
		definitions.put(53, new ParameterDefinition(50621, 11096, -99.99, 99.99));
		definitions.put(54, new ParameterDefinition(50621, 0, 0.0, 99999.0));
		definitions.put(55, new ParameterDefinition(50621, 11081, 0.0, 325.1));
		definitions.put(56, new ParameterDefinition(8180, 0, -0.5, 1.5));
		definitions.put(57, new ParameterDefinition(8180, 0, -0.5, 1.5));
		definitions.put(58, new ParameterDefinition(18639, 11104, -999.9, 999.9));
		definitions.put(59, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(60, new ParameterDefinition(50621, 11081, -0.5, 1.5));
		definitions.put(61, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(62, new ParameterDefinition(50621, 11081, -0.5, 1.5));
		definitions.put(63, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(64, new ParameterDefinition(50621, 11060, 0.0, 999.0));
		definitions.put(65, new ParameterDefinition(50621, 11073, -999.0, 999.0));
		definitions.put(66, new ParameterDefinition(50621, 11057, 0.0, 99.99));
		definitions.put(67, new ParameterDefinition(22950, 11078, -1280.0, 1277.5));
		definitions.put(68, new ParameterDefinition(18388, 18417, -99.999, 99.999));
		definitions.put(69, new ParameterDefinition(50621, 11062, -40.6875, 292.299));
		definitions.put(70, new ParameterDefinition(12105, 11098, -99.99, 99.99));
		definitions.put(71, new ParameterDefinition(50621, 11073, 0.0, 999.0));
		definitions.put(72, new ParameterDefinition(50621, 11057, 0.0, 99.99));
		definitions.put(73, new ParameterDefinition(50621, 11060, 0.0, 9.999));
		definitions.put(74, new ParameterDefinition(50621, 0, 0.0, 999.0));
		definitions.put(75, new ParameterDefinition(5012, 0, 0.0, 65535.0));
		definitions.put(76, new ParameterDefinition(50621, 11060, 0.0, 99999.0));
		definitions.put(77, new ParameterDefinition(50621, 11057, 0.0, 99.99));
		definitions.put(78, new ParameterDefinition(18639, 11104, -999.9, 999.9));
		definitions.put(79, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(80, new ParameterDefinition(50621, 11050, 0.0, 99.99));
		definitions.put(81, new ParameterDefinition(22950, 11078, -1433.6, 1433.56));
		definitions.put(82, new ParameterDefinition(12105, 11098, -321.45, 321.44));
		definitions.put(83, new ParameterDefinition(50621, 11062, -327.68, 327.67));
		definitions.put(84, new ParameterDefinition(50621, 11098, -11.504, 12.458));
		definitions.put(85, new ParameterDefinition(18388, 18417, -93.88, 93.87));
		definitions.put(86, new ParameterDefinition(50621, 11053, 0.0, 9999.9));
		definitions.put(87, new ParameterDefinition(18388, 18417, -3238.5, 3238.5));
		definitions.put(88, new ParameterDefinition(50621, 11050, 0.0, 99.99));
		definitions.put(89, new ParameterDefinition(50621, 11089, 0.0, 99999.0));
		definitions.put(90, new ParameterDefinition(50621, 11109, 0.0, 9999.9));
		definitions.put(91, new ParameterDefinition(22950, 11078, -3238.5, 3238.5));
		definitions.put(92, new ParameterDefinition(11457, 11079, 0.0, 65025.0));
		definitions.put(93, new ParameterDefinition(50621, 11071, -99.999, 99.999));
		definitions.put(94, new ParameterDefinition(50621, 11071, -3238.5, 3238.5));
		definitions.put(95, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(96, new ParameterDefinition(50621, 11056, 0.0, 6502.5));
		definitions.put(97, new ParameterDefinition(50621, 11061, -99.0, 9999.0));
		definitions.put(98, new ParameterDefinition(50621, 11110, 0.0, 6502.0));
		definitions.put(99, new ParameterDefinition(50621, 0, -32768.0, 32767.0));
		definitions.put(100, new ParameterDefinition(50621, 11062, 0.0, 6502.5));
		definitions.put(101, new ParameterDefinition(50621, 0, 0.0, 9.999));
		definitions.put(102, new ParameterDefinition(50621, 11073, 0.0, 999.9));
		definitions.put(103, new ParameterDefinition(50621, 11057, 9.99, 99.99));
		definitions.put(104, new ParameterDefinition(50621, 0, -9999.0, 9999.0));
		definitions.put(105, new ParameterDefinition(50621, 28469, -999.99, 999.99));
		definitions.put(106, new ParameterDefinition(12091, 11066, -999.9, 999.9));
		definitions.put(107, new ParameterDefinition(50621, 0, 0.0, 65535.0));
		definitions.put(108, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(109, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(110, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(111, new ParameterDefinition(11457, 11079, -0.5, 1.5));
		definitions.put(112, new ParameterDefinition(50621, 11078, -99.999, 99.999));
		definitions.put(113, new ParameterDefinition(50621, 0, -999.99, 999.99));
		definitions.put(114, new ParameterDefinition(50621, 28469, -9999.0, 9999.0));
		definitions.put(115, new ParameterDefinition(50621, 28646, -32768.0, 32767.0));
		definitions.put(116, new ParameterDefinition(12081, 11059, -32768.0, 32767.0));
		definitions.put(117, new ParameterDefinition(50621, 11061, -99.0, 999.0));
		definitions.put(118, new ParameterDefinition(50621, 0, -0.5, 1.5));
		definitions.put(119, new ParameterDefinition(50621, 11054, 0.0, 100.0));
		definitions.put(120, new ParameterDefinition(50621, 11078, 0.0, 360.0));
		definitions.put(121, new ParameterDefinition(50621, 0, 0.0, 32767.5));
		definitions.put(122, new ParameterDefinition(50621, 0, -327.68, 327.67));
		definitions.put(123, new ParameterDefinition(50622, 0, -0.5, 1.5));
		definitions.put(124, new ParameterDefinition(50621, 11055, 0.0, 1000.0));
		
		// Ids 125 to 153 have no entry; the table resumes here and also skips 160.
		definitions.put(154, new ParameterDefinition(50621, 11078, 0.0, 999.0));
		definitions.put(155, new ParameterDefinition(50621, 11078, -99.0, 99.0));
		definitions.put(156, new ParameterDefinition(50621, 30271, 0.0, 65535.0));
		definitions.put(157, new ParameterDefinition(50621, 30271, -32768.0, 32767.0));
		definitions.put(158, new ParameterDefinition(50621, 11066, 0.0, 655.35));
		definitions.put(159, new ParameterDefinition(50621, 11061, -999.9, 999.9));
		definitions.put(161, new ParameterDefinition(50621, 0, 0.0, 65535.0));
		definitions.put(162, new ParameterDefinition(50621, 11078, 0.0, 999.999));
		definitions.put(163, new ParameterDefinition(50621, 11089, 0.0, 256.0));
		definitions.put(164, new ParameterDefinition(50621, 11054, 0.0, 100.0));
		definitions.put(165, new ParameterDefinition(50621, 11055, -99999.0, 99999.0));
		definitions.put(166, new ParameterDefinition(50621, 18417, -1280.0, 1277.5));
		definitions.put(167, new ParameterDefinition(50621, 61104, 0.0, 99.9));
		definitions.put(168, new ParameterDefinition(50621, 11054, 0.0, 655.35));
		definitions.put(169, new ParameterDefinition(50621, 11069, 200.0, 710.0));
		definitions.put(170, new ParameterDefinition(50621, 18297, 0.0, 2.55));
		definitions.put(171, new ParameterDefinition(50621, 18297, 0.0, 25.5));
		definitions.put(172, new ParameterDefinition(50621, 61105, 0.0, 1275.0));
		definitions.put(173, new ParameterDefinition(50621, 11116, 0.0, 510.0));
		definitions.put(174, new ParameterDefinition(50621, 11103, 0.0, 0.0255));
		definitions.put(175, new ParameterDefinition(50621, 11062, 0.0, 10.2));
		definitions.put(176, new ParameterDefinition(50621, 30163, 0.0, 1020.0));
		definitions.put(177, new ParameterDefinition(50621, 11071, -32767.0, 32768.0));
		definitions.put(178, new ParameterDefinition(50621, 18417, -3855.1, 3854.9));
		definitions.put(179, new ParameterDefinition(50621, 0, 0.0, 999999.0));
		definitions.put(180, new ParameterDefinition(50621, 11063, 0.0, 999.0));
		definitions.put(181, new ParameterDefinition(50621, 11116, 0.0, 0.51));
	}
	
	// two bytes as a 16-bit two's complement value
	private static double toSignedWord(int dat_1, int dat_2) {
		
		// dat_1 is the high byte and dat_2 the low byte, e.g. 0x12, 0x34 gives 0x1234 = 4660.
		int word = dat_1 * 256 + dat_2; // Word
		// Bit 15 set means negative, and the value becomes minus the low 16 bits of the two's
		// complement. For example, 0xFF, 0xFE gives 0xFFFE, which becomes -2.0. Both bytes are
		// assumed to be 0..255; larger values carry into higher bits.
		return ( (word & (1 << 15)) != 0) ? (double) (((~word + 1) & 0xffff) * -1) : (1.0 * word);
	}
	
	/**
	 * Operands are turned into double (1.0*x) before arithmetic, so most cases return a Double
	 * with no integer division or truncation. Comparison and bit-mask cases, the zero-divisor
	 * guards and the last branch of 164 return Integer. Ids 17, 44 and 163, and ids without a
	 * case, return null. Callers should read the result through Number methods rather than cast it
	 * to Double.
	 */
	public static Number convert(int id, int dat_1, int dat_2) {
		
		Number result = null;
		
		// Many cases share the shape dat_1 × dat_2 × scale or dat_1 × (dat_2 − offset) × scale, so
		// dat_1 acts as a multiplier. Offsets of 127 or 128 centre dat_2, so smaller dat_2 values
		// give negative results.
		switch(id) {
	    // Example: dat_1=10, dat_2=50 gives 10*50*0.2 = 100.0.
	    case 1:   result = (1.0*dat_1)*(1.0*dat_2)*0.2; break;
	    case 2:
	    case 3:   result = (1.0*dat_1)*(1.0*dat_2)*0.002; break;
	    case 4:
	    // Example: dat_1=1, dat_2=137 gives 1*(137-127)*0.01 = 0.1; dat_2=117 gives -0.1.
	    case 65:  result = (1.0*dat_1)*((1.0*dat_2)-127.0)*0.01; break;
	    case 5:   result = (1.0*dat_1)*((1.0*dat_2)-100.0)*0.1; break;
	    case 6:
	    case 12:
	    case 21:
	    case 22:
	    case 24:
	    case 101:
	    case 167:
	    case 181: result = (1.0*dat_1)*(1.0*dat_2)*0.001; break;
	    case 7:
	    case 15:
	    case 19:
	    case 35:
	    case 73:
	    case 88:
	    case 174: result = (1.0*dat_1)*(1.0*dat_2)*0.01; break;
	    case 8:
	    case 45:
	    case 74:
	    case 86:
	    case 90:
	    case 96:
	    case 98:
	    case 100:
	    case 102:
	    case 124:
	    case 173:
	    case 176: result = (1.0*dat_1)*(1.0*dat_2)*0.1; break;
	    case 9:   result = (1.0*dat_1)*((1.0*dat_2)-127.0)*0.02; break;
	    // The int from the comparison autoboxes to Integer 1 or 0; format repeats the same test to
	    // choose its label.
	    case 10:  result = dat_2 >= dat_1 ? 1 : 0; break;
	    // Example: dat_1=100, dat_2=138 gives 100*10*0.0001 + 1 = 1.1.
	    case 11:  result = ((1.0*dat_1)*((1.0*dat_2)-128.0)*0.0001)+1.0; break;
	    case 13:  result = (1.0*dat_1)*((1.0*dat_2)-127.0)*0.001; break;
	    case 14:
	    case 175: result = (1.0*dat_1)*(1.0*dat_2)*0.005; break;
	    // Bitwise AND gives an Integer; format shows the masked bits as digits instead of this
	    // number.
	    case 16:  result = dat_2 & dat_1; break;
	    // No number; format prints the two values as characters.
	    case 17:  result = null; break;
	    case 18:  result = (1.0*dat_1)*(1.0*dat_2)*0.04; break;
	    case 20:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.0078125; break;
	    case 23:
	    case 171:
	    case 180: result = (1.0*dat_1)*(1.0*dat_2)*0.00390625; break;
	    // Here dat_2 is the high byte and dat_1 the low one, the reverse of toSignedWord:
	    // dat_1=104, dat_2=1 gives 360/180 = 2.0.
	    case 25:  result = (1.0*dat_1+(1.0*dat_2)*256.0)*(1.0/180.0); break;
	    case 26:
	    case 28:  result = (1.0*dat_2)-(1.0*dat_1); break;
	    case 27: {
	    	// Example: dat_1=2, dat_2=178 gives 2*(-50)*0.01 = -1.0, which the next line turns
	    	// into 1.0.
	    	double value = (1.0*dat_1)*(128.0-(1.0*dat_2))*0.01;
	    	result = value < 0.0 ? Double.valueOf(value * -1.0) : Double.valueOf(value);
	    	break;
	    }
	    case 29:  result = dat_2 < dat_1 ? 1 : 0; break;
	    case 30:  result = (1.0*dat_1)*(1.0*dat_2)*(1.0/12.0); break;
	    case 31:
	    case 170: result = (1.0*dat_1)*(1.0*dat_2)*0.000390625; break;
	    // dat_2 is read as a signed byte and dat_1 is ignored: 200 becomes -56.0.
	    case 32:  result = (1.0*dat_2 < 128) ? 1.0*dat_2 : (1.0*dat_2)-256.0; break;
	    // The Number cast keeps the conditional a reference expression, so a zero dat_1 returns
	    // Integer 0 instead of being promoted to 0.0. Otherwise, e.g. dat_1=200, dat_2=50, gives
	    // 50/200*100 = 25.0.
	    case 33:  result = dat_1 == 0 ? (Number) Integer.valueOf(0) : Double.valueOf((1.0*dat_2)/(1.0*dat_1)*100.0); break;
	    case 34:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.01; break;
	    case 36:
	    // High byte dat_1, low byte dat_2, times 10: 1, 0 gives 2560.0.
	    case 179: result = (((1.0*dat_1)*256+(1.0*dat_2)))*10.0; break;
	    case 37:
	    // Only dat_2 is returned; format ignores this value and asks Na37Table with both inputs.
	    case 123: result = (1.0*dat_2); break;
	    case 38:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.001; break;
	    case 39:  result = (1.0*dat_1)*(1.0*dat_2)*(1.0/255.0); break;
	    case 40:
	    // The high value is weighted by 255, not 256, then 4000 is removed: 16, 0 gives
	    // (4080-4000)*0.1 = 8.0. Cases 41, 43, 48 and 76 use the same 255 weighting.
	    case 42:  result = ((1.0*dat_1)*255.0+(1.0*dat_2)-4000.0)*0.1; break;
	    case 41:  result = (1.0*dat_1)*255.0+(1.0*dat_2); break;
	    case 43:  result = ((1.0*dat_1)*255.0+(1.0*dat_2))*0.1; break;
	    case 44:
	    // No number; format prints these two ids as zero-padded hours and minutes.
	    case 163: result = null; break;
	    // Offset-binary word: 0x80, 0x00 gives 0.0, and 0x00, 0x00 gives -32768*0.00275 = -90.112.
	    case 46:  result = ((1.0*dat_1)*256.0+(1.0*dat_2)-32768.0)*0.00275; break;
	    case 47:  result = (1.0*dat_1)*((1.0*dat_2)-128.0); break;
	    case 48:  result = (1.0*dat_1)*255.0+(1.0*dat_2); break;
	    case 49:  result = (1.0*dat_1)*(1.0*dat_2)*0.025; break;
	    // Same Integer 0 guard as case 33; e.g. dat_1=10, dat_2=138 gives 10*100/10 = 100.0.
	    case 50:  result = dat_1 == 0 ? (Number) Integer.valueOf(0) : Double.valueOf((((1.0*dat_2)-128.0)*100.0)/(1.0*dat_1)); break;
	    case 51:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)/255.0; break;
	    case 52:  result = (1.0*dat_1)*((1.0*dat_2)-50.0)*0.02; break;
	    // dat_2 is the high byte with an offset of 128: dat_1=180, dat_2=128 gives 180/180 = 1.0.
	    case 53:  result = ((1.0*dat_1)+((1.0*dat_2)-128.0)*256.0)/180.0; break;
	    case 54:  result = (((1.0*dat_1)*256)+(1.0*dat_2)); break;
	    case 55:  result = (1.0*dat_1)*(1.0*dat_2)*0.005; break;
	    // dat_2 is read as a signed byte and dat_1 is ignored; each branch breaks on its own, so
	    // control never falls into case 59. Example: 200 gives -56*1.023 = -57.288.
	    case 58:  if (dat_2 <= 127) {
	       result = 1.023*(1.0*dat_2); break; 
	    } else {
	       result = (1.023*((1.0*dat_2)-256.0)); break;
	     }
	    // Example: 0x40, 0x00 gives 16384/32768 = 0.5.
	    case 59:  result = ((1.0*dat_1)*256.0+(1.0*dat_2))/32768.0; break;
	    case 60:  result = ((1.0*dat_1)*256.0+(1.0*dat_2))/100.0; break;
	    // A zero dat_1 returns Integer 0, as in cases 33 and 50.
	    case 61:  result = dat_1 == 0 ? (Number) Integer.valueOf(0) : Double.valueOf(((1.0*dat_2)-128.0)/(1.0*dat_1)); break;
	    case 62:  result = (1.0*dat_1)*(1.0*dat_2)*256.0/1000.0; break;
	    case 64:  result = (1.0*dat_1)+(1.0*dat_2); break;
	    case 66:  result = (1.0*dat_1)*(1.0*dat_2)/512.0; break;
	    case 67:
	    // Example: dat_1=0x01, dat_2=0xFF gives 511*2.5 = 1277.5; see toSignedNineBit for negative
	    // words.
	    case 166: result = toSignedNineBit(dat_1, dat_2)*2.5; break;
	    case 68:  result = toSignedNineBit(dat_1, dat_2)*0.1358; break;
	    case 69: {
	    	// sign in bit 15, magnitude in the low 10 bits
	    	int w = dat_1*256 + dat_2;
	    	// Negative magnitudes are 1024 minus the low 10 bits: 0x83, 0xFF gives -1*0.3255. A
	    	// word with bit 15 set and low bits zero gives 0. With bit 15 clear, 0x03, 0xFF gives
	    	// 1023*0.3255 = 332.9865.
	    	result = (((w & 0x8000) != 0) ? (double) (((~(w | 0xfc00) + 1) & 0x3ff) * -1) : (w & 0x3ff)) * 0.3255;
	    	break;
	    }
	    case 70:  result = toSignedNineBit(dat_1, dat_2)*0.192; break;
	    case 71:
	    case 154: result = (1.0*dat_1)*(1.0*dat_2); break;
	    // With dat_1=211 the dat_2 term drops out: 255*211/4080 = 13.1875.
	    case 72:  result = ((211.0-(1.0*dat_1))*(1.0*dat_2)+255.0*(1.0*dat_1))/4080.0; break;
	    case 75:  result = (((1.0*dat_1)*256)+(1.0*dat_2)); break;
	    case 76:  result = (1.0*dat_1)*255.0 + (1.0*dat_2); break;
	    // Example: 16, 0 gives 4080/4080 = 1.0.
	    case 77:  result = ((1.0*dat_1)*255.0+(1.0*dat_2)*60.0)/4080.0; break;
	    case 78:  if (dat_2 <= 127) {
	       result = 1.819*(1.0*dat_2); break; 
	    } else {
	       result = (1.819*((1.0*dat_2)-256.0)); break;
	     }
	    case 79:  result = (1.0*dat_2); break;
	    case 80:  result = ((1.0*dat_1)*256.0+(1.0*dat_2))/100.0; break;
	    // Example: 0xFF, 0xFE is the signed word -2, giving -0.0875.
	    case 81:  result = toSignedWord(dat_1, dat_2)*0.04375; break;
	    case 82:  result = toSignedWord(dat_1, dat_2)*0.00981; break;
	    case 83:  result = toSignedWord(dat_1, dat_2)*0.01; break;
	    case 84: {
	    	// sign in bit 7, magnitude in the low 7 bits
	    	int w = dat_1*256 + dat_2;
	    	// Only dat_2 matters, because dat_1 lands above bit 7 and is masked away in both
	    	// branches: dat_2=0xFF gives -0.0973, and 0x7F gives 127*0.0973 = 12.3571.
	    	result = (((w & 0x80) != 0) ? (double) (((~(w | 0xff80) + 1) & 0x7f) * -1) : (w & 0x7f)) * 0.0973;
	    	break;
	    }
	    case 85:  result = toSignedWord(dat_1, dat_2)*0.002865; break;
	    case 87:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.1; break;
	    case 89:  result = (1.0*dat_1)*256+(1.0*dat_2); break;
	    case 91:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.1; break;
	    case 92:  result = (1.0*dat_1)*(1.0*dat_2); break;
	    case 93:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.001; break;
	    case 94:  result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.1; break;
	    case 97:  result = ((1.0*dat_2)-(1.0*dat_1))*5.0; break;
	    case 99:
	    case 115:
	    case 116:
	    // Plain signed 16-bit value, e.g. 0x80, 0x00 gives -32768.0.
	    case 157: result = toSignedWord(dat_1, dat_2); break;
	    case 103: result = (1.0*dat_1)+(1.0*dat_2)*0.05; break;
	    case 104: result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.2; break;
	    case 105: result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.01; break;
	    case 106: result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.1; break;
	    case 107: result = (1.0*dat_1)*256.0+(1.0*dat_2); break;
	    case 112: result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.001; break;
	    case 113: result = (1.0*dat_1)*((1.0*dat_2)-128.0)*0.01; break;
	    case 114: result = (1.0*dat_1)*((1.0*dat_2)-128.0); break;
	    // Offset of 64 rather than 128: dat_1=1, dat_2=164 gives 0.36.
	    case 117: result = (1.0*dat_1)*((1.0*dat_2)-64.0)*0.01; break;
	    case 119: result = (1.0*dat_1)*(1.0*dat_2)*0.01; break;
	    case 120: result = (1.0*dat_1)*(1.0*dat_2)*1.41; break;
	    // dat_2 is the high byte, then halved: 0, 1 gives 128.0.
	    case 121: result = ((1.0*dat_1)+(1.0*dat_2)*256.0)*0.5; break;
	    // Offset-binary with dat_2 high: 0, 128 gives 0.0.
	    case 122: result = ((1.0*dat_1)+(1.0*dat_2)*256.0-32768.0)*0.01; break;
	    case 127: result = (1.0*dat_1)*256.0+(1.0*dat_2); break;
	    case 155: result = (1.0*dat_1)*(1.0*dat_2)*0.01-90.0; break;
	    case 156: result = 256.0 * dat_1 + dat_2; break;
	    case 158: result = ((1.0*dat_1)*256.0+(1.0*dat_2))*0.01; break;
	    // dat_2 centred at 127 as the high byte: 0, 127 gives 0.0, and 10, 128 gives 26.6.
	    case 159: result = ((1.0*dat_1)+((1.0*dat_2)-127.0)*256.0)*0.1; break;
	    case 161: result = (1.0*dat_1)*256.0+(1.0*dat_2); break;
	    case 162: result = (1.0*dat_1)*(1.0*dat_2)*0.448; break;
	    // Values up to 100 pass through, 101 to 200 lose 100 (150 gives 50.0), and larger values
	    // give Integer 100. Every branch breaks, so case 165 is never reached from here.
	    case 164 : {
	    	if (dat_2 <= 100) {
	    		result = (1.0*dat_2); break;
	    	} else if (101 <= dat_2 && dat_2 <= 200) {
	    		result = (1.0*dat_2) - 100; break;
	    	} else {
	    		result = 100; break;
	    	}
	    }
	    case 165: result = (1.0*dat_1)+(1.0*dat_2)*256.0-32768.0; break;
	    case 168: result = (((1.0*dat_1)*256)+(1.0*dat_2))*0.01; break;
	    case 169: result = (1.0*dat_1)*(1.0*dat_2) + 200.0; break;
	    case 172: result = (1.0*dat_1)*(1.0*dat_2); break;
	    // High byte centred at 128: 128, 0 gives 0.0, and 127, 255 gives -1.0.
	    case 177: result = ((1.0*dat_1)-128.0)*256.0+(1.0*dat_2); break;
	    case 178: result = (((1.0*dat_1)-128.0)*256.0+(1.0*dat_2))*0.11764705882352941; break;
	    // Unknown ids give null, which format passes on as null for its numeric ids.
	    default:  result = null; break;
		}
		return result;
	}

	// sign in bit 15, magnitude in the low 9 bits
	private static double toSignedNineBit(int dat_1, int dat_2) {
		
		// dat_1 is the high byte; bit 15 picks the sign, and bits 9 to 14 are ignored in both
		// branches.
		int word = dat_1 * 256 + dat_2;
		// For negatives, setting bits 9 to 15 and taking the two's complement of the low 9 bits
		// gives 512 minus them. So 0x81FF gives -1.0, 0x8100 gives -256.0 and 0x8000 gives 0.0.
		// Positives keep the low 9 bits, up to 511.
		return ((word & 0x8000) != 0) ? (double) (((~(word | 0xfe00) + 1) & 0x1ff) * -1) : (word & 0x1ff);
	}

	/**
	 * Returns null for ids with no case here, and for numeric ids whose convert result is null.
	 * String.format uses the default locale, so the decimal separator can be a comma.
	 */
	public static String format(int id, int dat_1, int dat_2) {

		String result = null;
		// convert runs for every id, including ids whose text is built from the raw values, where
		// this value goes unused.
		Number value = convert(id, dat_1, dat_2);

		switch (id) {
		case 1:
		case 2:
		case 3:
		case 7:
		case 8:
		case 14:
		case 18:
		case 19:
		case 23:
		case 26:
		case 28:
		case 32:
		case 36:
		case 40:
		case 41:
		case 42:
		case 47:
		case 48:
		case 49:
		case 50:
		case 52:
		case 54:
		case 56:
		case 57:
		case 62:
		case 64:
		case 65:
		case 71:
		case 74:
		case 75:
		case 76:
		case 79:
		case 89:
		case 92:
		case 97:
		case 98:
		case 99:
		case 104:
		case 111:
		case 114:
		case 115:
		case 116:
		case 117:
		case 120:
		case 154:
		case 155:
		case 156:
		case 157:
		case 164:
		case 165:
		case 169:
		case 172:
		case 173:
		case 176:
		case 177:
		case 179:
		case 180:
			if (value != null) {
				// The value passes through float before printing, so digits beyond float precision
				// are lost; %.0f rounds half up, e.g. 2.5 prints as 3.
				result = String.format("%.0f", value.floatValue());
			}
			break;
		case 4:
		case 5:
		case 6:
		case 9:
		case 12:
		case 13:
		case 15:
		case 20:
		case 25:
		case 27:
		case 30:
		case 33:
		case 43:
		case 45:
		case 55:
		case 58:
		case 67:
		case 78:
		case 86:
		case 87:
		case 90:
		case 91:
		case 94:
		case 96:
		case 100:
		case 102:
		case 106:
		case 121:
		case 124:
		case 159:
		case 166:
		case 167:
		case 171:
		case 175:
		case 178:
			if (value != null) {
				// The precision in %.01f is 1, e.g. case 33 with 200, 50 prints 25.0.
				result = String.format("%.01f", value.floatValue());
			}
			break;
		// Uses the same comparison as convert to choose between two fixed labels.
		case 10: result = dat_2 >= dat_1 ? "warm" : "kalt"; break;
		case 11:
		case 22:
		case 31:
		case 34:
		case 35:
		case 38:
		case 39:
		case 51:
		case 53:
		case 60:
		case 66:
		case 70:
		case 72:
		case 77:
		case 80:
		case 81:
		case 82:
		case 83:
		case 85:
		case 88:
		case 103:
		case 105:
		case 113:
		case 119:
		case 122:
		case 158:
		case 168:
		case 170:
		case 181:
			if (value != null) {
				// Example: case 11 with 100, 138 prints 1.10.
				result = String.format("%.02f", value.floatValue());
			}
			break;
		case 16: {
			// bits of dat_2 where dat_1 has a 1, blank elsewhere; bit 7 leftmost
	    	String r = "";
	        // Example: dat_1=0x0F, dat_2=0x05 gives four blanks then 0101.
	        for (int i = 0; i <= 7; i++) {
	        	int _dat_2 = (((1<<i)&dat_2)>>i) & 1;
	        	if (((((1<<i)&dat_1)>>i) & 1 ) == 1) {
	        		// Prepending each higher bit puts bit 7 leftmost.
	        		r=String.format("%1d",_dat_2)+r;
	        	} else {
	        	    r=" "+r;
	        	}
	        }
	        result = r;break;
	    } 
    	// Values above 255 print the same placeholder as cases 44 and 163. Otherwise each value is
    	// printed as one character with %c, e.g. 65, 66 gives AB.
    	case 17: if ((dat_1 > 255) || (dat_2 > 255)) {
            result = "--:--";   break;
        } else {
            if (dat_1 == 32) {  /* first char is a space => only the second */
            	result = String.format("%c",dat_2); break;
            } 
            else if (dat_2 == 32) {  /* second char is a space => only the first */
        	result = String.format("%c", dat_1); break;
            }
            else {
            	result = String.format("%c%c",dat_1,dat_2); break;
            }
        }
		case 21:
		case 24:
		case 61:
		case 68:
		case 73:
		case 84:
		case 93:
		case 101:
		case 112:
		case 162:
			if (value != null) {
				// Example: case 24 with 100, 5 prints 0.500.
				result = String.format("%.03f", value.floatValue());
			}
			break;
    	case 29: result = dat_2 < dat_1 ? "1. Kennfeld" : "2. Kennfeld"; break;
    	case 37:
    	// The text comes from the object returned by Na37Table.getInstance(), keyed by both raw
    	// values; the Double from convert goes unused.
    	case 123: result = Na37Table.getInstance().lookup(dat_1, dat_2); break;
    	case 44:
    	// Both values are printed zero-padded, e.g. 7, 5 gives 07:05; hours above 24 or minutes
    	// above 60 give --:--.
    	case 163: result = ((dat_1<=24) && (dat_2<=60)) ? String.format("%02d:%02d",dat_1,dat_2) : "--:--"; break;
		case 46:
		case 69:
		case 174:
			if (value != null) {
				// Example: case 69 with 0x03, 0xFF prints 332.9865.
				result = String.format("%.04f", value.floatValue());
			}
			break;
		case 59:
			if (value != null) {
				// Example: 0x40, 0x00 prints 0.50000.
				result = String.format("%.05f", value.floatValue());
			}
			break;
    	// convert always returns a Double for 107, so intValue is reached without a null test.
    	// Only the hex digits are upper-cased; the 0x prefix stays lower case, e.g. 0xAB, 0xCD
    	// gives 0xABCD.
    	case 107: result = "0x" + String.format("%04x", value.intValue()).toUpperCase(); break;
	    case 127: {
	    	// packed date: day in bits 11-15, month in bits 7-10, year in bits 0-6
	    	int w = dat_1*256 + dat_2;
	    	// Day and month take 5 and 4 bits, so they can reach 31 and 15. The 7-bit year follows
	    	// a fixed 20, so year values 100 to 127 print three digits after it.
	    	result = String.format("%02d.%02d.20%02d", ((w>>11)&0x1f), ((w>>7)&0x0f), (w&0x7f));
	    	break;
	    }
    	// Each value is printed as eight binary digits padded with zeros: 5, 3 gives 00000101
    	// 00000011. Values above 255 print more digits.
    	case 161: result = String.format("%8s", Integer.toBinaryString(dat_1)).replace(' ','0') + " " +
	                       String.format("%8s", Integer.toBinaryString(dat_2)).replace(' ','0'); break;
    	// Unlisted ids leave result null.
    	default: break;
	} 
	return result;
	}
}
