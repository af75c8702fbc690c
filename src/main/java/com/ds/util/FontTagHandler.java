/*
 * Applies the size and color attributes of legacy font tags when HTML is rendered through
 * Html.fromHtml. Callers first pass the markup through replaceLegacyFontSize, which turns CSS size
 * styles into size codes and renames font to myfont so that handleTag receives the tag. An opening
 * tag pushes its size and color, inheriting enclosing values, and records where its text starts.
 * The closing tag pops these and spans the text from that start to the current end. The three
 * stacks are shared state and assume tags are properly nested.
 */
package com.ds.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Field;
import java.util.Stack;

import org.xml.sax.XMLReader;

public class FontTagHandler implements Html.TagHandler {
    /**
     * Start offsets, one pushed for each opening tag. The size and color stacks receive a value
     * only when one is known.
     */
    private Stack<Integer> startStack = new Stack<>();
    private Stack<String> colorStack = new Stack<>();
    private Stack<String> sizeStack = new Stack<>();
    // Html.fromHtml 会自行处理 font 标签，因此先用 replaceLegacyFontSize 把 font 改名为 myfont，
    // 再由本类处理。标签属性通过反射从 XMLReader 当前元素中读取。

    public static String replaceLegacyFontSize(String content) {
        // The style replacements must run first. Renaming every "font" substring to "myfont"
        // afterwards would also turn "font-size" into "myfont-size", and the style patterns would
        // no longer match. For example, a font tag with style font-size: x-large becomes a myfont
        // tag with size 4.
        return content.replaceAll("style=\"font-size: xx-large;\"", "size=\"6\"")
                .replaceAll("style=\"font-size: x-large;\"", "size=\"4\"")
                .replaceAll("style=\"font-size: x-small;\"", "size=\"2\"")
                .replaceAll("style=\"font-size: xx-small;\"", "size=\"1\"")
                .replaceAll("font", "myfont");
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // Compared case-insensitively against the renamed tag, so other tags pass through
        // untouched.
        String fontTagName = "myfont";
        if (tag.equalsIgnoreCase(fontTagName)) {
            if (opening) {
                //处理标签属性
                readFontAttributes(xmlReader);
                //记录开始位置
                openFontTag(tag, output, xmlReader);
            } else {
                closeFontTag(tag, output, xmlReader);
            }
        }
    }

    /**
     * 结束标签：对标签范围内的文字设置颜色和大小。
     */
    public void closeFontTag(String tag, Editable output, XMLReader xmlReader) {
        // With no recorded start, the span begins at 0 and covers all output so far.
        int start = 0;
        int end = output.length();
        String size = null;
        String color = null;
        if (!sizeStack.isEmpty()) {
            size = sizeStack.pop();
        }
        if (!colorStack.isEmpty()) {
            color = colorStack.pop();
        }

        if (!startStack.isEmpty()) {
            start = startStack.pop();
        }

        //color处理
        if (!TextUtils.isEmpty(color)) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(color));
            output.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //size处理
        if (!TextUtils.isEmpty(size)) {
            // For example, a size code of "4" gives a 39px AbsoluteSizeSpan over the text.
            int mSize = fontSizeFromCode(size);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(mSize);
            output.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Maps size codes 1 to 7 to pixel sizes. "0" and any unrecognised code give 26.
     */
    private int fontSizeFromCode(String size) {
        int result = 0;
        switch (size) {
            case "1":
                result = 27;
                break;
            case "2":
                result = 29;
                break;
            case "3":
                result = 35;
                break;
            case "4":
                result = 39;
                break;
            case "5":
                result = 53;
                break;
            case "6":
                result = 70;
                break;
            case "7":
                result = 106;
                break;
            case "0":
            default:
                result = 26;
                break;
        }
        return result;
    }

    public void openFontTag(String tag, Editable output, XMLReader xmlReader) {
        //获取开始标签位置
        int start = output.length();
        // Output length at the opening tag is where the tag's text begins.
        startStack.push(start);
    }

    private void readFontAttributes(XMLReader xmlReader) {
        // Reads the current element's attributes through private fields of the parser object. If
        // any field is missing or inaccessible, the exception is swallowed and nothing is pushed.
        try {
            //1、利用反射机制，获取到theNewElement属性值
            Field elementField = xmlReader.getClass().getDeclaredField(
                    "theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            //2、利用反射获取到Element的theAtts属性值
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);

            //3、获取所有属性名和属性值
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);

            //4、获取属性长度 length
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);
            //用于获取栈顶中的值
            String preSize = null;
            String preColor = null;
            if (!sizeStack.isEmpty()) {
                preSize = sizeStack.peek();
            }
            if (!colorStack.isEmpty()) {
                preColor = colorStack.peek();
            }

            // Starting from the enclosing values lets a nested tag without its own color keep the
            // outer color. That color is pushed again, so the inner close pops only its own copy.
            String size = preSize;
            String color = preColor;
            for (int i = 0; i < len; i++) {
                // Attributes are stored flat, five strings per attribute, with the name at offset
                // 1 and the value at offset 4. For example, the second attribute (i = 1) has its
                // name at data[6] and its value at data[9].
                String attrName = data[i * 5 + 1];
                String attrValue = data[i * 5 + 4];
                switch (attrName) {
                    case "size":
                        size = attrValue;
                        break;
                    case "color":
                        color = attrValue;
                        break;
                }
            }

            //处理标签内容 意味着再入栈
            if (!TextUtils.isEmpty(size)) {
                sizeStack.push(size);
            }
            if (!TextUtils.isEmpty(color)) {
                colorStack.push(color);
            }
        } catch (Exception e) {
            //无法读取属性时忽略
        }
    }
}
