// Stand-in for the payment SDK's card number check (the SDK core is not in the sources): the Luhn checksum.
package validation;

public final class CardValidator {
    private CardValidator() {
    }

    /** True for 12 to 19 digits whose Luhn checksum is 0 (mod 10). */
    public static boolean isValid(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
