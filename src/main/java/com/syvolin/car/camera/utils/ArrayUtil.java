/*
 * Turns primitive and object arrays into text for logging. arrayToString formats one dimension as
 * a bracketed, tab-separated list and pairs it with its length. arrayToObject runs arrayToString
 * on each row of a two-dimensional array and adds the row count and the width of the first row.
 * traverseArray instead walks arrays of any depth, reading the depth and element kind from the JVM
 * type descriptor at the start of an array's default toString, and prints each innermost array on
 * its own line with Arrays.toString.
 */
package com.syvolin.car.camera.utils;

import android.util.Pair;
import com.syvolin.carcamerabase.utils.SystemUtil;

import java.util.Arrays;

final class ArrayUtil {

    /**
     * 返回数组维度
     *
     * @return 数组维度
     */
    public static int getArrayDimension(Object object) {
        // Counts the leading '[' characters of the default toString: a string starting "[[I@"
        // gives 2. A non-array gives 0, unless its own toString happens to start with '['.
        int assumeNum = 0;
        for (int i = 0; i < object.toString().length() && object.toString().charAt(i) == '['; i++) {
            assumeNum++;
        }
        return assumeNum;
    }

    /**
     * 转换数组为可视对象
     */
    public static Pair<Pair<Integer, Integer>, String> arrayToObject(Object object){
        // cross is the number of rows and vertical is the length of the first row only; ragged
        // rows still print in full, but vertical does not reflect them.
        int vertical, cross;
        StringBuilder stringBuilder = new StringBuilder();
        // Each primitive kind needs its own branch, because int[][] and the like are not
        // Object[][] and would fail the cast in the final branch.
        if(object instanceof int[][]){
            cross = ((int[][]) object).length;
            // The guard avoids reading row 0 of an empty outer array, which then yields (0, 0) and
            // empty text.
            vertical = cross == 0 ? 0 : ((int[][]) object)[0].length;
            for (int[] item : ((int[][]) object)){
                // Only the text half of the pair is kept, and each row ends with a newline.
                // Example: new int[][]{{1,2},{3}} gives rows 2, width 2 and the text
                // "[1,\t2]\n[3]\n".
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else if(object instanceof byte[][]){
            cross = ((byte[][]) object).length;
            vertical = cross == 0 ? 0 : ((byte[][]) object)[0].length;
            for (byte[] item : ((byte[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else if(object instanceof short[][]){
            cross = ((short[][]) object).length;
            vertical = cross == 0 ? 0 : ((short[][]) object)[0].length;
            for (short[] item : ((short[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else if(object instanceof long[][]){
            cross = ((long[][]) object).length;
            vertical = cross == 0 ? 0 : ((long[][]) object)[0].length;
            for (long[] item : ((long[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else if(object instanceof float[][]){
            cross = ((float[][]) object).length;
            vertical = cross == 0 ? 0 : ((float[][]) object)[0].length;
            for (float[] item : ((float[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else if(object instanceof double[][]){
            cross = ((double[][]) object).length;
            vertical = cross == 0 ? 0 : ((double[][]) object)[0].length;
            for (double[] item : ((double[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else if(object instanceof boolean[][]){
            cross = ((boolean[][]) object).length;
            vertical = cross == 0 ? 0 : ((boolean[][]) object)[0].length;
            for (boolean[] item : ((boolean[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else if(object instanceof char[][]){
            cross = ((char[][]) object).length;
            vertical = cross == 0 ? 0 : ((char[][]) object)[0].length;
            for (char[] item : ((char[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }else{
            // Any other input is cast to Object[][]: a one-dimensional array or a non-array throws
            // ClassCastException here, and null throws NullPointerException on .length.
            cross = ((Object[][]) object).length;
            vertical = cross == 0 ? 0 : ((Object[][]) object)[0].length;
            for (Object[] item : ((Object[][]) object)){
                stringBuilder.append(arrayToString(item).second + "\n");
            }
        }

        return Pair.create(Pair.create(cross, vertical), stringBuilder.toString());
    }

    /**
     * 转换数组为可视对象字符串
     */
    public static Pair arrayToString(Object object) {
        // Every element is appended with a trailing ",\t", and the last separator is swapped for
        // the closing bracket at the end.
        StringBuilder sb = new StringBuilder("[");
        int length = 0;
        // Example: new byte[]{1, -2} builds "[1,\t-2,\t" and returns length 2 with "[1,\t-2]".
        if (object instanceof int[]) {
            for (int i : (int[]) object) {
                sb.append(i + ",\t");
            }
            length = ((int[]) object).length;
        } else if (object instanceof byte[]) {
            for (byte i : (byte[]) object) {
                sb.append(i + ",\t");
            }
            length = ((byte[]) object).length;
        }else if (object instanceof short[]) {
            for (short i : (short[]) object) {
                sb.append(i + ",\t");
            }
            length = ((short[]) object).length;
        }else if (object instanceof long[]) {
            for (long i : (long[]) object) {
                sb.append(i + ",\t");
            }
            length = ((long[]) object).length;
        }else if (object instanceof float[]) {
            for (float i : (float[]) object) {
                sb.append(i + ",\t");
            }
            length = ((float[]) object).length;
        }else if (object instanceof double[]) {
            for (double i : (double[]) object) {
                sb.append(i + ",\t");
            }
            length = ((double[]) object).length;
        }else if (object instanceof boolean[]) {
            for (boolean i : (boolean[]) object) {
                sb.append(i + ",\t");
            }
            length = ((boolean[]) object).length;
        }else if (object instanceof char[]) {
            for (char i : (char[]) object) {
                sb.append(i + ",\t");
            }
            length = ((char[]) object).length;
        }else{
            // Non-primitive elements print through SystemUtil.objectToString; a non-array input
            // throws ClassCastException and null throws NullPointerException in this loop.
            for (Object i : (Object[]) object) {
                sb.append(SystemUtil.objectToString(i) + ",\t");
            }
            length = ((Object[]) object).length;
        }
        // an empty array has no trailing ",\t" to replace
        if (length == 0) {
            return Pair.create(length, sb.append("]").toString());
        }
        // Cuts the final ",\t" and closes the list with "]".
        return Pair.create(length, sb.replace(sb.length() - 2, sb.length(), "]").toString());
    }


    /**
     * 判断是否为数组
     *
     * @param object 对象
     */
    public static boolean isArray(Object object) {
        // Throws NullPointerException for null.
        return object.getClass().isArray();
    }

    /**
     * 返回数组的元素数据类型
     */
    public static char getType(Object object) {
        // Takes the character right after the last '[' of the default toString, which is the JVM
        // element descriptor: "[[D@..." gives 'D' and any object array gives 'L'. A non-array
        // returns 0.
        char type = 0;
        if (isArray(object)) {
            type = object.toString().substring(
                    object.toString().lastIndexOf("[") + 1,
                    object.toString().lastIndexOf("[") + 2).charAt(0);
        }
        return type;
    }

    /**
     * Recursive worker: a non-array appends its toString with no newline, a one-dimensional array
     * appends Arrays.toString and a newline, and a deeper array recurses into each element.
     */
    private static void traverseArray(StringBuilder sb, Object object) {
        if (!isArray(object)) {
            sb.append(object.toString());
        } else {
            // Reads the element's own runtime type, so an Object[] holding arrays counts as
            // one-dimensional and prints through Arrays.toString with each inner array shown only
            // by its default toString.
            if (getArrayDimension(object) == 1) {
                switch (getType(object)) {
                    case 'I':
                        sb.append(Arrays.toString((int[]) object)).append("\n");
                        break;
                    case 'B':
                        sb.append(Arrays.toString((byte[]) object)).append("\n");
                        break;
                    case 'D':
                        sb.append(Arrays.toString((double[]) object)).append("\n");
                        break;
                    case 'F':
                        sb.append(Arrays.toString((float[]) object)).append("\n");
                        break;
                    case 'J':
                        sb.append(Arrays.toString((long[]) object)).append("\n");
                        break;
                    case 'Z':
                        sb.append(Arrays.toString((boolean[]) object)).append("\n");
                        break;
                    case 'S':
                        sb.append(Arrays.toString((short[]) object)).append("\n");
                        break;
                    case 'C':
                        sb.append(Arrays.toString((char[]) object)).append("\n");
                        break;
                    // Object arrays of every class land here, because their descriptor begins with
                    // 'L'.
                    case 'L':
                        sb.append(Arrays.toString((Object[]) object)).append("\n");
                        break;
                    // Not reached for real arrays, since the nine letters above cover every
                    // primitive element kind plus objects.
                    default:
                        break;
                }
            } else {    //一维以上的数组
                // Arrays of two or more dimensions have arrays as elements, so this cast holds
                // even for int[][].
                Object[] temp = (Object[]) object;
                for (int i = 0; i < temp.length; i++) {
                    // A null element makes isArray throw NullPointerException on the next level
                    // down.
                    traverseArray(sb, temp[i]);
                }
            }
        }
    }

    /**
     * traverse the singular array or plural array
     */
    public static String traverseArray(Object object) {
        // Example: new int[][][]{{{1}},{{2,3}}} recurses two levels and returns "[1]\n[2, 3]\n",
        // while a plain String argument comes back as its own text.
        StringBuilder sb = new StringBuilder();
        traverseArray(sb, object);
        return sb.toString();
    }
}
