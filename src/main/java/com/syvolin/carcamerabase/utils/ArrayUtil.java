/*
 * Helpers that render primitive and object arrays as text. arrayToString formats a one-dimensional
 * array as a bracketed, tab-separated list and also returns its length. arrayToObject applies
 * arrayToString to each row of a two-dimensional array and adds the row and column counts.
 * traverseArray walks arrays of any depth recursively with Arrays.toString, reading dimension and
 * element type from the array's default toString text, which starts with one '[' per dimension
 * followed by a JVM type letter.
 */
package com.syvolin.carcamerabase.utils;

import android.util.Pair;

import java.util.Arrays;

final class ArrayUtil {

    /**
     * Counts the leading '[' characters of toString; an int[][] prints as "[[I@..." and so gives
     * 2.
     */
    public static int getArrayDimension(Object object) {
        int count = 0;
        for (int i = 0; i < object.toString().length(); i++) {
            if (object.toString().charAt(i) == '[') {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Returns ((rows, columns), text) for a two-dimensional array, with one formatted row per
     * line, each ending in a newline. The column count comes from the first row only, so a jagged
     * array reports that row's length, and an empty outer array gives (0, 0) and empty text.
     * Example: int[][]{{1,2},{3,4}} gives ((2,2), "[1,\t2]\n[3,\t4]\n").
     */
    public static Pair<Pair<Integer, Integer>, String> arrayToObject(Object object) {
        int col = 0;
        int row = 0;
        StringBuilder sb = new StringBuilder();
        if (object instanceof int[][]) {
            int[][] values = (int[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (int[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else if (object instanceof byte[][]) {
            byte[][] values = (byte[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (byte[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else if (object instanceof short[][]) {
            short[][] values = (short[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (short[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else if (object instanceof long[][]) {
            long[][] values = (long[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (long[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else if (object instanceof float[][]) {
            float[][] values = (float[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (float[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else if (object instanceof double[][]) {
            double[][] values = (double[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (double[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else if (object instanceof boolean[][]) {
            boolean[][] values = (boolean[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (boolean[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else if (object instanceof char[][]) {
            char[][] values = (char[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (char[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        } else {
            // Any other input is treated as an object matrix; a value that is not a
            // two-dimensional reference array fails this cast with ClassCastException.
            Object[][] values = (Object[][]) object;
            row = values.length;
            if (row == 0) {
                col = 0;
            } else {
                col = values[0].length;
            }
            for (Object[] value : values) {
                sb.append(arrayToString(value).second + "\n");
            }
        }

        return Pair.create(Pair.create(row, col), sb.toString());
    }

    /**
     * 将一维数组内容拼接成字符串
     *
     * @param object 数组，必须是一维数组
     * @return 一个Pair对象, Pair.first 是数组的长度; Pair.second是数组拼成的字符串
     */
    public static Pair arrayToString(Object object) {
        int count;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (object instanceof int[]) {
            int[] values = (int[]) object;
            count = values.length;
            for (int value : values) {
                sb.append(value + ",\t");
            }
        } else if (object instanceof byte[]) {
            byte[] values = (byte[]) object;
            count = values.length;
            for (byte value : values) {
                sb.append(value + ",\t");
            }
        } else if (object instanceof short[]) {
            short[] values = (short[]) object;
            count = values.length;
            for (short value : values) {
                sb.append(value + ",\t");
            }
        } else if (object instanceof long[]) {
            long[] values = (long[]) object;
            count = values.length;
            for (long value : values) {
                sb.append(value + ",\t");
            }
        } else if (object instanceof float[]) {
            float[] values = (float[]) object;
            count = values.length;
            for (float value : values) {
                sb.append(value + ",\t");
            }
        } else if (object instanceof double[]) {
            double[] values = (double[]) object;
            count = values.length;
            for (double value : values) {
                sb.append(value + ",\t");
            }
        } else if (object instanceof boolean[]) {
            boolean[] values = (boolean[]) object;
            count = values.length;
            for (boolean value : values) {
                sb.append(value + ",\t");
            }
        } else if (object instanceof char[]) {
            char[] values = (char[]) object;
            count = values.length;
            for (char value : values) {
                sb.append(value + ",\t");
            }
        } else {
            // Reference arrays, including nested ones, end up here, and each element is rendered
            // by SystemUtil.objectToString; a non-array argument fails this cast.
            Object[] values = (Object[]) object;
            count = values.length;
            for (Object value : values) {
                sb.append(SystemUtil.objectToString(value) + ",\t");
            }
        }

        // 空数组没有末尾的",\t"可替换
        if (count > 0) {
            // Each element was followed by ",\t", so the last two characters are that separator
            // and get replaced by the closing bracket: {1,2} builds "[1,\t2,\t" and ends as
            // "[1,\t2]".
            sb.replace(sb.length() - 2, sb.length(), "]");
        } else {
            sb.append("]");
        }
        return Pair.create(count, sb.toString());
    }

    public static boolean isArray(Object object) {
        // Throws NullPointerException for null, because getClass is called on it.
        return object.getClass().isArray();
    }


    /**
     * Returns the JVM type letter after the last '[' in the array's toString, such as 'I' for an
     * int[][] ("[[I@...") or 'L' for a reference array; a non-array gives the char 0.
     */
    public static char getType(Object object) {
        char type = 0;
        if (ArrayUtil.isArray(object)) {
            String str = object.toString();
            str = str.substring(str.lastIndexOf("[") + 1, str.lastIndexOf("[") + 2);
            type = str.charAt(0);
        }
        return type;
    }

    /**
     * Appends a non-array's toString as it is, appends a one-dimensional array via Arrays.toString
     * plus a newline, and recurses into each element of a deeper array. Example:
     * int[][]{{1,2},{3}} appends "[1, 2]\n[3]\n".
     */
    private static void traverseArray(StringBuilder sb, Object object) {
        if (!ArrayUtil.isArray(object)) {
            sb.append(object.toString());
        } else {
            if (ArrayUtil.getArrayDimension(object) == 1) {
                char type = ArrayUtil.getType(object);
                // Type letters follow JVM descriptors, where J means long, Z boolean and L any
                // reference type; an unknown letter appends nothing.
                switch (type) {
                    case 'L':
                        sb.append(Arrays.toString((Object[]) object)).append("\n");
                        break;
                    case 'I':
                        sb.append(Arrays.toString((int[]) object)).append("\n");
                        break;
                    case 'S':
                        sb.append(Arrays.toString((short[]) object)).append("\n");
                        break;
                    case 'B':
                        sb.append(Arrays.toString((byte[]) object)).append("\n");
                        break;
                    case 'J':
                        sb.append(Arrays.toString((long[]) object)).append("\n");
                        break;
                    case 'D':
                        sb.append(Arrays.toString((double[]) object)).append("\n");
                        break;
                    case 'F':
                        sb.append(Arrays.toString((float[]) object)).append("\n");
                        break;
                    case 'Z':
                        sb.append(Arrays.toString((boolean[]) object)).append("\n");
                        break;
                    case 'C':
                        sb.append(Arrays.toString((char[]) object)).append("\n");
                        break;
                    default:
                        break;
                }
            } else {
                // An array with two or more dimensions is an Object[] whose elements are the
                // sub-arrays, so this cast also holds for an int[][].
                for (int i = 0; i < ((Object[]) object).length; i++) {
                    traverseArray(sb, ((Object[]) object)[i]);
                }
            }
        }

    }


    /**
     * Entry point that gathers the recursive output into one string.
     */
    public static String traverseArray(Object object) {
        StringBuilder sb = new StringBuilder();
        traverseArray(sb, object);
        return sb.toString();
    }
}
