/*
 * Builds spoken pickup announcements from raw audio resources that are read fully into byte
 * arrays. loadSounds fills the static digit and phrase arrays from a list of resource ids, while
 * letter sounds are read lazily into letterCache the first time getSound asks for them.
 * buildPlaySequence turns a pickup code and a shop code into an ordered list of those arrays, and
 * concatRepeated joins such a list into one buffer repeated a given number of times. All state is
 * static and shared, so digit and phrase sounds stay null until loadSounds has been given their
 * ids.
 */
package com.ds.util;

import android.content.Context;
import android.text.TextUtils;

import com.ds.launcher.MyApplication;
import com.ds.launcher.db.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioDataUtils {
    /**
     * Each stays null until loadSounds meets its resource id; getSound and buildPlaySequence hand
     * these arrays out directly, so every caller shares the same buffers.
     */
    public static byte[] zeroSound;
    public static byte[] oneSound;
    public static byte[] twoSound;
    public static byte[] threeSound;
    public static byte[] fourSound;
    public static byte[] fiveSound;
    public static byte[] sixSound;
    public static byte[] sevenSound;
    public static byte[] eightSound;
    public static byte[] nineSound;
    public static byte[] shiSound;
    public static byte[] baiSound;
    public static byte[] tishiSound;
    public static byte[] qingSound;
    public static byte[] haoqucanSound;
    public static byte[] meituanSound;
    public static byte[] elemeSound;

    /**
     * Resource ids that each have a matching case in loadSounds.
     */
    public static final List<Integer> numberSoundIds = new ArrayList<Integer>() {
        {
            add(R.raw.zero);
            add(R.raw.one);
            add(R.raw.two);
            add(R.raw.three);
            add(R.raw.four);
            add(R.raw.five);
            add(R.raw.six);
            add(R.raw.seven);
            add(R.raw.eight);
            add(R.raw.nine);
            add(R.raw.shi);
            add(R.raw.bai);
            add(R.raw.tishi);
            add(R.raw.qing);
            add(R.raw.haoqucan);
            add(R.raw.bear);
            add(R.raw.num_bear);
            add(R.raw.meituan);
            add(R.raw.eleme);
        }
    };

    /**
     * Letters in alphabetical order, so a letter's offset from 'a' or 'A' is its index here and in
     * letterCache; 'c' maps to index 2.
     */
    public static final List<Integer> letterSoundIds = new ArrayList<Integer>() {
        {
            add(R.raw.a);
            add(R.raw.b);
            add(R.raw.c);
            add(R.raw.d);
            add(R.raw.e);
            add(R.raw.f);
            add(R.raw.g);
            add(R.raw.h);
            add(R.raw.i);
            add(R.raw.j);
            add(R.raw.k);
            add(R.raw.l);
            add(R.raw.m);
            add(R.raw.n);
            add(R.raw.o);
            add(R.raw.p);
            add(R.raw.q);
            add(R.raw.r);
            add(R.raw.s);
            add(R.raw.t);
            add(R.raw.u);
            add(R.raw.v);
            add(R.raw.w);
            add(R.raw.x);
            add(R.raw.y);
            add(R.raw.z);
        }
    };

    /**
     * One slot per entry of letterSoundIds (26), filled on first request; upper and lower case
     * forms of a letter share one slot.
     */
    public static byte[][] letterCache = new byte[letterSoundIds.size()][];

    /**
     * Returns audio for an ASCII letter or digit, or null for any other character. Letters are
     * read through the application instance on first use, while digits come from the fields
     * loadSounds fills and are null before that.
     */
    public static byte[] getSound(char letterOrNumber) {
        if (letterOrNumber >= 'A' && letterOrNumber <= 'Z') {
            // 大写
            int index = letterOrNumber - 'A';
            // If readRawResource returned null, the slot stays null and the read is tried again on
            // the next call.
            if (letterCache[index] == null) {
                letterCache[index] = readRawResource(MyApplication.getInstance(), letterSoundIds.get(index));
            }
            return letterCache[index];
        }
        if (letterOrNumber >= 'a' && letterOrNumber <= 'z') {
            //小写
            int index = letterOrNumber - 'a';
            if (letterCache[index] == null) {
                letterCache[index] = readRawResource(MyApplication.getInstance(), letterSoundIds.get(index));
            }
            return letterCache[index];
        }
        switch (letterOrNumber) {
            case '0':
                return zeroSound;
            case '1':
                return oneSound;
            case '2':
                return twoSound;
            case '3':
                return threeSound;
            case '4':
                return fourSound;
            case '5':
                return fiveSound;
            case '6':
                return sixSound;
            case '7':
                return sevenSound;
            case '8':
                return eightSound;
            case '9':
                return nineSound;
        }
        return null;
    }

    /**
     * Returns the run of digits at the very end of text, or "" when it ends in anything else;
     * "AB12" gives "12", "12AB" gives "".
     */
    private static String extractTrailingDigits(String text) {
        Pattern pattern = Pattern.compile("[0-9]+$");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            System.out.println("matcher find=");
            return matcher.group();
        }
        return "";
    }

    /**
     * Counts ASCII letters and digits only, so a code made only of spaces or punctuation counts 0,
     * as do null and "".
     */
    private static int countAlphanumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int count = 0;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                count++;
            }
        }

        return count;
    }

    /**
     * Reads each resource whose id matches a case into the field for that sound; ids with no case
     * are skipped, and a repeated id reads the resource again and overwrites the field.
     */
    public static void loadSounds(Context context, ArrayList<Integer> resIds) {
        for (int i = 0; i < resIds.size(); i++) {
            switch (resIds.get(i)) {
                case R.raw.zero:
                    zeroSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.one:
                    oneSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.two:
                    twoSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.three:
                    threeSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.four:
                    fourSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.five:
                    fiveSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.six:
                    sixSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.seven:
                    sevenSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.eight:
                    eightSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.nine:
                    nineSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.shi:
                    shiSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.bai:
                    baiSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.tishi:
                    tishiSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.qing:
                    qingSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.haoqucan:
                    haoqucanSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.bear:
                    readRawResource(context, resIds.get(i));
                    break;
                case R.raw.num_bear:
                    readRawResource(context, resIds.get(i));
                    break;
                case R.raw.meituan:
                    meituanSound = readRawResource(context, resIds.get(i));
                    break;
                case R.raw.eleme:
                    elemeSound = readRawResource(context, resIds.get(i));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Joins the non-null arrays of srcList in order, then repeats that block repeatCount times.
     * With arrays of 3 and 5 bytes and repeatCount 2, the block is 8 bytes and the result 16; a
     * repeatCount of 0 or an all-null list gives an empty array.
     */
    public static byte[] concatRepeated(List<byte[]> srcList, int repeatCount) {
        int lengthOne = 0;
        // The first pass sizes the block so the copy loop fills it exactly; both passes skip nulls
        // to keep the sizes in step.
        for (int i = 0; i < srcList.size(); i++) {
            if (srcList.get(i) != null)
                lengthOne += srcList.get(i).length;
        }
        byte[] mergedOne = new byte[lengthOne];
        int indexOne = 0;
        for (int i = 0; i < srcList.size(); i++) {
            byte[] arrayOne = srcList.get(i);
            if (arrayOne == null) {
                continue;
            }
            for (byte b : arrayOne) {
                mergedOne[indexOne++] = b; //循环赋值
            }
        }

        byte[] mergedAll = new byte[lengthOne * repeatCount];
        for (int rep = 0; rep < repeatCount; rep++) {
            System.arraycopy(mergedOne, 0, mergedAll, rep * lengthOne, lengthOne);
        }

        return mergedAll;
    }

    /**
     * Returns an empty list when pickupCode has no letters or digits, null included. Otherwise the
     * list starts with tishiSound and qingSound, then the shop sound for "MT" or "ELM" (none for
     * other values), then the code, and ends with haoqucanSound.
     */
    public static List<byte[]> buildPlaySequence(String pickupCode, String shopNo) {
        List<byte[]> result = new ArrayList<>();

        if (countAlphanumeric(pickupCode) == 0) {
            return result;
        }
        result.add(tishiSound);
        result.add(qingSound);
        if (TextUtils.equals("MT", shopNo)) {
            result.add(meituanSound);
        } else if (TextUtils.equals("ELM", shopNo)) {
            result.add(elemeSound);
        }
        // Splitting off the trailing digits lets the prefix be spelled character by character
        // while the ending gets number handling; "A12" becomes prefix "A" and ending "12".
        String trailingDigits = extractTrailingDigits(pickupCode);
        if (trailingDigits.length() > 0) {
            pickupCode = pickupCode.substring(0, pickupCode.length() - trailingDigits.length());
        }
        // Characters with no sound, such as '-' or spaces, are dropped; digits inside the prefix,
        // like the 3 in "A3B7", are read singly.
        for (int i = 0; i < pickupCode.length(); i++) {
            byte[] letterSound = getSound(pickupCode.charAt(i));
            if (letterSound != null) {
                result.add(letterSound);
            }
        }
        // two- and three-digit endings are read as a spoken number, others digit by digit
        if (trailingDigits.length() == 2) {
            // The tens digit is voiced unless it is '1', shiSound follows unless it is '0', and a
            // ones '0' is silent: "15" gives shiSound, fiveSound; "20" gives twoSound, shiSound;
            // "05" gives zeroSound, fiveSound.
            char tens = trailingDigits.charAt(0);
            byte[] tensSound = getSound(tens);
            if (tens != '1') {
                result.add(tensSound);
            }
            if (tens != '0') {
                result.add(shiSound);
            }
            char ones = trailingDigits.charAt(1);
            byte[] onesSound = getSound(ones);
            if (ones != '0') {
                result.add(onesSound);
            }
        } else if (trailingDigits.length() == 3) {
            // Hundreds and tens digits are always voiced, baiSound and shiSound follow only
            // non-zero digits, and a final '0' is silent: "105" gives oneSound, baiSound,
            // zeroSound, fiveSound.
            char hundreds = trailingDigits.charAt(0);
            byte[] hundredsSound = getSound(hundreds);
            result.add(hundredsSound);
            if (hundreds != '0') {
                result.add(baiSound);
            }

            char tens = trailingDigits.charAt(1);
            byte[] tensSound = getSound(tens);
            result.add(tensSound);
            if (tens != '0') {
                result.add(shiSound);
            }

            char ones = trailingDigits.charAt(2);
            byte[] onesSound = getSound(ones);
            if (ones != '0') {
                result.add(onesSound);
            }
        } else {
            // Endings of one digit or of four or more are read digit by digit, so "1234" gives
            // four digit sounds.
            for (int i = 0; i < trailingDigits.length(); i++) {
                byte[] numberSound = getSound(trailingDigits.charAt(i));
                if (numberSound != null) {
                    result.add(numberSound);
                }
            }
        }
        result.add(haoqucanSound);
        return result;
    }

    /**
     * Reads the whole resource byte by byte into memory, returning null on an IOException; the
     * finally block closes the stream even when reading fails.
     */
    public static byte[] readRawResource(Context context, int rawId) {
        byte[] data = null;
        try {
            InputStream is = context.getResources().openRawResource(rawId);
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(264848);
                int nextByte = 0;
                while ((nextByte = is.read()) != -1) {
                    bos.write(nextByte);
                }
                data = bos.toByteArray();
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Logger.log("声音转化" + e);
        }
        return data;
    }

}
