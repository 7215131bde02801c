package util.validation;

import java.math.BigInteger;

/** Checks of the values members type into the payout forms. */
public class ValidatorUtils {

    private static final BigInteger NINETY_SEVEN = BigInteger.valueOf(97);

    /** The IBAN without spaces, in capitals (the form the bank details are stored in). */
    public static String normalizeIban(String iban) {
        return iban == null ? "" : iban.replaceAll("\\s", "").toUpperCase();
    }

    /**
     * True for an IBAN of 15 to 34 letters and digits (country code, check digits, account)
     * whose ISO 13616 mod-97 check gives 1.
     */
    public static boolean isValidIban(String iban) {
        String plain = normalizeIban(iban);
        if (plain.length() < 15 || plain.length() > 34 || !plain.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]+")) {
            return false;
        }
        String rearranged = plain.substring(4) + plain.substring(0, 4);
        StringBuilder digits = new StringBuilder();
        for (char c : rearranged.toCharArray()) {
            digits.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        }
        return new BigInteger(digits.toString()).mod(NINETY_SEVEN).intValue() == 1;
    }
}
