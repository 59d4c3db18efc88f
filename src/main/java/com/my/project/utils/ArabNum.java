package com.my.project.utils;

public class ArabNum {

    /**
     * Expects "dd.mm.yy". Only the characters at 0, 1, 3, 4, 6 and 7 are read, and each digit
     * value is looked up in arabNum. The separators always come out as ".". A shorter string, or
     * anything but a digit at those places, is given back unchanged.
     */
    public static String dateToArab(String date) {
        String[] arabNum = new String[]{"٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩"};
        String dateAr;
        try {
            int d1 = Character.getNumericValue(date.charAt(0));
            int d2 = Character.getNumericValue(date.charAt(1));
            int m1 = Character.getNumericValue(date.charAt(3));
            int m2 = Character.getNumericValue(date.charAt(4));
            int y1 = Character.getNumericValue(date.charAt(6));
            int y2 = Character.getNumericValue(date.charAt(7));
            dateAr = arabNum[d1] + arabNum[d2] + "." + arabNum[m1] + arabNum[m2] + "." + arabNum[y1] + arabNum[y2];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return date;
        }
        return dateAr;
    }
}
