/*
 * Reads a batch's advertisements.xml with a pull parser and fills a DownloadBatch2 from it.
 * loadBatch walks the document event by event and keeps the open Page, PlayArea, Widget, KDS
 * config and Advertisement in local variables, attaching each to its parent when its end tag
 * arrives. Positions and sizes are scaled from the page's reference width and height to the
 * PlayerConfig screen size, swapping the axes when rotation is ±90, and rotatePoint then moves the
 * origin. On the Batch start tag the parser is handed to parseSchedule, which consumes the nested
 * schedule element into a Program subtype, using parseTime for each time element; loadBatch shares
 * PlayerConfig and AdBatchScheduler.batchMap static state and is synchronized on the class.
 */
package com.ds.batch;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ds.net.bean.CallConfig;
import com.ds.ui.AdArea;
import com.ds.ui.AdConfig;
import com.ds.ui.AdLayout;
import com.ds.ui.MediaGroup;
import com.ds.ui.OverlayStyle;
import com.ds.ui.PlayItem;
import com.ds.util.LauncherUtils;
import com.ds.util.Logger;
import com.ds.util.PlayerConfig;
import com.ds.util.StoragePaths;

import com.google.gson.Gson;
import app.multiscreen.DailySchedule;
import app.multiscreen.LoopProgram;
import app.multiscreen.PairList;
import app.multiscreen.Program;
import app.multiscreen.WeeklyProgram;
import app.multiscreen.WindowedProgram;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * BatchParser 类用于解析广告批次（Batch）相关的XML文件和排班信息，
 * 提供创建XmlPullParser实例、解析广告批次、处理日期和时间、缩放尺寸等工具方法。
 * <p>
 * 说明：
 * 1. 该类为工具类，包含多个静态方法，不建议实例化。
 * 2. 主要用于解析广告批次的XML资源及排班配置。
 */
public class BatchParser {

    /**
     * 创建一个XmlPullParser实例，用于解析输入流中的XML内容。
     *
     * @param inputStream 输入的XML文件流
     * @return 解析成功时返回XmlPullParser，否则返回null
     */
    public static XmlPullParser createXmlPullParser(FileInputStream inputStream) {
        // Stays null when the factory or setInput fails; loadBatch calls getEventType on the
        // result without a check, so such a failure ends up in its general Exception catch.
        XmlPullParser xmlPullParser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlPullParser = factory.newPullParser();
            // The stream is decoded as UTF-8 because that encoding is passed in explicitly.
            xmlPullParser.setInput(inputStream, "UTF-8");
        } catch (Exception e) {
            Log.e("BatchParser", "occure exception when instance XmlPullParser - " + e.getMessage());
        }
        return xmlPullParser;
    }

    /**
     * 将英文星期名称转换为整数（1=星期日，2=星期一，...，7=星期六）
     *
     * @param dayName 星期的英文名称（如monday, tuesday等）
     * @return 对应的数字，找不到则返回-1
     */
    private static int weekdayToInt(String dayName) {
        // The numbering follows java.util.Calendar's DAY_OF_WEEK, where Sunday is 1 and Saturday
        // is 7. Matching is case-sensitive, so "Monday" gives -1, and a null name makes the string
        // switch throw NullPointerException.
        switch (dayName) {
            case "monday":
                return 2;
            case "tuesday":
                return 3;
            case "wednesday":
                return 4;
            case "thursday":
                return 5;
            case "friday":
                return 6;
            case "saturday":
                return 7;
            case "sunday":
                return 1;
            default:
                return -1;
        }
    }

    /**
     * 根据批次名称获取广告资源XML文件的路径。
     *
     * @param resName 批次名称
     * @return advertisements.xml 的完整路径
     */
    public static String getAdvertisementsXmlPath(String resName) {
        // Only builds the string; whether the file exists is checked later by loadBatch.
        return StoragePaths.advertisementFolder + resName + "/advertisements.xml";
    }

    /**
     * 根据设定的屏幕高度，对给定的高度值进行缩放适配。
     *
     * @param height 原始高度字符串
     * @param hei    原始参考高度（通常等于屏幕像素高，或其他参考值）
     * @return 根据当前屏幕尺寸和旋转调整后的高度值
     */
    public static int scaleHeight(String height, int hei) {
        // Missing or non-numeric text leaves res at 0, so the method then returns 0.
        int res = 0;
        try {
            res = Integer.parseInt(height);
        } catch (Exception ignored) {
        }
        try {
            // At ±90 degrees the screen lies on its side, so a height in the file is mapped onto
            // the physical screen width.
            boolean needsWidth = (Math.abs(PlayerConfig.rotation) == 90);
            int targetHeight = needsWidth ? PlayerConfig.screenWidth : PlayerConfig.screenHeight;
            // With a zero reference height the parsed value is returned unscaled, because float
            // division by zero would give Infinity and the int cast would turn that into
            // Integer.MAX_VALUE.
            if (0 == hei) {
                return res;
            }
            // Example: "100" with hei 1080 and a 1920 target gives 100 / 1080 * 1920 ≈ 177.78,
            // which ceil raises to 178.
            return res = (int) Math.ceil(1.0f * res / hei * targetHeight);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * 将字符串坐标点按比例转换为当前屏幕画面中的实际位置，根据旋转和原格式调整。
     *
     * @param point 字符串坐标（如"x,y"）
     * @param wid   原所在宽度
     * @param hei   原所在高度
     * @return 适配当前屏幕的坐标点
     */
    public static Point parsePoint(String point, int wid, int hei) {
        // Rotation by ±90 swaps which screen dimension each axis is scaled to.
        boolean needsWidth = Math.abs(PlayerConfig.rotation) == 90;
        Point po = new Point();
        try {
            // Expects "x,y"; a null string gives (0,0), and a string without a comma throws after
            // x is set, so the point comes back as (x,0) unscaled.
            String[] pos = point.split(",");
            po.x = Integer.parseInt(pos[0]);
            po.y = Integer.parseInt(pos[1]);
            int targetWidth = needsWidth ? PlayerConfig.screenHeight : PlayerConfig.screenWidth;
            int targetHeight = needsWidth ? PlayerConfig.screenWidth : PlayerConfig.screenHeight;
            // A zero reference size returns the raw file coordinates instead of dividing by zero.
            if (0 == wid || 0 == hei) {
                return po;
            }
            // Example: "960,540" on a 1920x1080 page with a 1280x720 screen and no rotation
            // becomes (960*1280/1920, 540*720/1080) = (640,360).
            po.x = (int) Math.ceil(1.0f * po.x * targetWidth / wid);
            po.y = (int) Math.ceil(1.0f * po.y * targetHeight / hei);
        } catch (Exception ignored) {
        }
        return po;
    }

    /**
     * 根据设定的屏幕宽度，对给定的宽度值进行缩放适配。
     *
     * @param width 原始宽度字符串
     * @param wid   原始参考宽度
     * @return 根据当前屏幕尺寸和旋转调整后的宽度值
     */
    public static int scaleWidth(String width, int wid) {
        // Same flow as scaleHeight: unparsable text gives 0, and a zero reference width returns
        // the parsed value unscaled.
        int res = 0;
        try {
            res = Integer.parseInt(width);
        } catch (Exception ignored) {
        }
        try {
            boolean needsWidth = (Math.abs(PlayerConfig.rotation) == 90);
            // When rotated ±90, a width in the file maps onto the physical screen height.
            int targetWidth = needsWidth ? PlayerConfig.screenHeight : PlayerConfig.screenWidth;
            if (0 == wid) {
                return res;
            }
            // Example: "540" with wid 1080 and a 1920 target gives 540 / 1080 * 1920 = 960.
            return res = (int) Math.ceil(1.0f * res / wid * targetWidth);
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * Float variant of scaleWidth with no parsing; the result is rounded up and cut to a whole
     * number before being returned as float, e.g. 100f with wid 1920 and a 1280 target gives
     * 66.67, returned as 67.0.
     */
    public static float scaleFloatWidth(float width, int wid) {
        boolean needsWidth = (Math.abs(PlayerConfig.rotation) == 90);
        int targetWidth = needsWidth ? PlayerConfig.screenHeight : PlayerConfig.screenWidth;
        // A zero reference width returns the input unchanged.
        if (0 == wid) {
            return width;
        }
        return (int) Math.ceil(1.0f * width / wid * targetWidth);
    }

    /**
     * Float variant of scaleHeight, with the same ceil-and-truncate and the same zero-reference
     * rule.
     */
    public static float scaleFloatHeight(float height, int hei) {
        boolean needsWidth = (Math.abs(PlayerConfig.rotation) == 90);
        int targetHeight = needsWidth ? PlayerConfig.screenWidth : PlayerConfig.screenHeight;
        if (0 == hei) {
            return height;
        }
        return (int) Math.ceil(1.0f * height / hei * targetHeight);
    }

    /**
     * 从文件路径提取批次名称。
     *
     * @param path 文件路径
     * @return 提取到的批次名称，若无效则返回null
     */
    public static String extractBatchName(String path) {
        // lastIndexOf gives -1 when there is no slash, so start becomes 0 and the whole string is
        // kept.
        int start = path.lastIndexOf("/") + 1;
        if (start < 0 || start > path.length()) {
            return null;
        }
        // Every ".zip" occurrence is removed, e.g. "ads/B001.zip" gives "B001".
        return path.substring(start).replace(".zip", "");
    }

    /**
     * 根据旋转参数，将坐标点实际映射到当前屏幕，用于点位旋转适配。
     *
     * @param point      需要旋转并适配的坐标点
     * @param height     当前区域的高度
     * @param width      当前区域的宽度
     */
    private static void rotatePoint(Point point, int height, int width) {
        // Modifies the point in place and does nothing unless rotation is ±90. Callers pass the
        // scaled height before the scaled width, matching this parameter order.
        boolean needsWidth = Math.abs(PlayerConfig.rotation) == 90;
        if (!needsWidth) {
            return;
        }
        if (PlayerConfig.rotation < 0) {
            // Negative rotation: x takes the old y and y becomes screenHeight minus the old x and
            // the width, e.g. (100,200) with width 300 on screenHeight 1920 becomes (200,1520).
            int n = PlayerConfig.screenHeight - point.x - width;
            point.x = point.y;
            point.y = n;
        } else if (PlayerConfig.rotation > 0) {
            // Positive rotation: y takes the old x and x becomes screenWidth minus the old y and
            // the height, e.g. (100,200) with height 400 on screenWidth 1080 becomes (480,100).
            int n = PlayerConfig.screenWidth - point.y - height;
            point.y = point.x;
            point.x = n;
        }
    }

    /**
     * 加载并解析指定批次名的广告排班信息XML文件，生成DownloadBatch2排班对象。
     *
     * @param batchName 批次名称
     * @return 解析并填充好的DownloadBatch2对象；解析失败或找不到文件时仍返回该对象，并记录错误日志
     */
    public static synchronized DownloadBatch2 loadBatch(String batchName) {
        FileInputStream inputStream = null;
        // Decides below whether scaled width or height is stored in each width-like setter.
        boolean isRotated = Math.abs(PlayerConfig.rotation) == 90;
        String path = getAdvertisementsXmlPath(batchName);
        LauncherUtils.logWarn("BatchParser", "path = " + path);
        // A fresh object is used only when batchMap has no entry for this name, so loading the
        // same name again refills the cached instance; a new instance goes into the map only when
        // isKAd() is false.
        DownloadBatch2 batch = new DownloadBatch2(batchName);
        if (AdBatchScheduler.batchMap.containsKey(batchName)) {
            batch = AdBatchScheduler.batchMap.get(batchName);
        } else if (!batch.isKAd()) {
            AdBatchScheduler.batchMap.put(batchName, batch);
        }
        // reset runs on whichever instance was chosen, before parsing fills it again.
        batch.reset();
        boolean isError = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // A missing file sets isError and logs, but the batch is still returned.
            if (file.exists()) {
                try {
                    inputStream = new FileInputStream(file);
                    XmlPullParser parser = createXmlPullParser(inputStream);
                    // The variables below hold the element currently open at each nesting level;
                    // nested elements reach their parent only through them, so the end-tag
                    // handling must clear them in step with the document.
                    int eventType = parser.getEventType();
                    AdConfig config = null;
                    MediaGroup mediaGroup = null;
                    PlayItem item = null;
                    AdLayout layout = null;
                    CallConfig callConfig = null;
                    Program program = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            String name = parser.getName();
                            if (TextUtils.equals(name, "Batch")) {
                                // A Batch tag with no attributes is skipped entirely, schedule
                                // parsing included, which leaves program null.
                                if (parser.getAttributeCount() > 0) {
                                    batch.setAdCode(batchName);
                                    // Each setter gets the raw attribute string, which is null
                                    // when the attribute is absent.
                                    batch.setPlaceId(parser.getAttributeValue("", "PublicDateTime"));
                                    batch.setPlaceId(parser.getAttributeValue("", "PublicDateTime"));
                                    batch.setAutoPlay(parser.getAttributeValue("", "AllowTakeDown"));
                                    batch.setLocalOnly(parser.getAttributeValue("", "TakeDown"));
                                    if (batch.isLocalOnly()) {
                                        // A local-only batch is taken down unless it was taken up.
                                        if (!PlayerConfig.takeUpBatchNos.contains(batchName)) {
                                            PlayerConfig.unPlayBatchNos.add(batchName);
                                        }
                                    }
                                    batch.setGroupId(parser.getAttributeValue("", "EndDateTime"));
                                    batch.setOption(parser.getAttributeValue("", "type"));
                                    batch.setTotalSize(parser.getAttributeValue("", "size"));
                                    batch.setVersion(parser.getAttributeValue("", "playMode"));
                                    // The Batch musicPath attribute and the text of each Bgm
                                    // element both go through addItem.
                                    String music = parser.getAttributeValue("", "musicPath");
                                    if (!TextUtils.isEmpty(music)) {
                                        batch.addItem(music);
                                    }
                                    try {
                                        // For most types parseSchedule returns with the parser on
                                        // the schedule end tag; for loop and unknown types it
                                        // reads nothing and the parser stays on Batch. Because
                                        // name still holds "Batch", the later tag checks in this
                                        // pass do not match the new position.
                                        program = parseSchedule(parser, batchName);
                                    } catch (Exception e) {
                                        Logger.warn("parse schedule failed:" + e);
                                        // When the failed schedule parse stopped on some other
                                        // start tag, the loop restarts without calling next(), so
                                        // that tag goes through the branches below; otherwise the
                                        // error is only logged and next() continues from wherever
                                        // the parser stopped.
                                        if (parser.getEventType() == XmlPullParser.START_TAG
                                                && !TextUtils.equals(parser.getName(), "Batch")) {
                                            eventType = XmlPullParser.START_TAG;
                                            continue;
                                        }
                                    }
                                }
                            }
                            if (name.equals("Bgm")) {
                                batch.addItem(parser.nextText());
                            }
                            // Starts a new page; it reaches the batch only at the Page end tag.
                            if (name.equals("Page")) {
                                config = new AdConfig();
                                config.setStatus(parser.getAttributeValue("", "StartTime"));
                                config.setPageIndex(parser.getAttributeValue("", "EndTime"));
                                config.setSortOrder(parser.getAttributeValue("", "ScreenType"));
                                config.setSize(parser.getAttributeValue("", "Resolution"));
                                config.setSubtitle(parser.getAttributeValue("", "Thumbnail"));
                                config.setTitle(parser.getAttributeValue("", "AdGroupId"));
                                config.setLimit(parser.getAttributeValue("", "Duration"));
                                config.setName(parser.getAttributeValue("", "name"));
                            }
                            // MarqueeText and RichText outside a page are ignored. Their Location
                            // is scaled against the width and height the current AdConfig returns.
                            if (name.equals("MarqueeText") && null != config) {
                                OverlayStyle style = new OverlayStyle();
                                style.setText(parser.getAttributeValue("", "TextContent"));
                                style.setFontName(parser.getAttributeValue("", "Font"));
                                style.setSize(parsePoint(parser.getAttributeValue("", "Location"), config.getWidth(), config.getHeight()));
                                style.setTextSize(parser.getAttributeValue("", "FontSize"));
                                style.setScale(parser.getAttributeValue("", "Alpha"));
                                style.setTextColor(parser.getAttributeValue("", "TextColor"));
                                style.setPadding(parser.getAttributeValue("", "Speed"));
                                style.setBackgroundColor(parser.getAttributeValue("", "BgColor"));
                                List<OverlayStyle> items = config.getItems();
                                if (null == items) {
                                    items = new ArrayList<>();
                                    config.setItems(items);
                                }
                                items.add(style);
                            }
                            if (name.equals("RichText") && null != config) {
                                AdArea area = new AdArea();
                                area.setLabel(parser.getAttributeValue("", "TextContent"));
                                area.setPosition(parsePoint(parser.getAttributeValue("", "Location"), config.getWidth(), config.getHeight()));
                                // Unlike PlayArea, RichText height goes to setIndex and width to
                                // setCount with no axis swap and no rotatePoint.
                                area.setIndex(scaleHeight(parser.getAttributeValue("", "Height"), config.getHeight()));
                                area.setCount(scaleWidth(parser.getAttributeValue("", "Width"), config.getWidth()));
                                List<AdArea> areas = config.getAreas();
                                if (null == areas) {
                                    areas = new ArrayList<>();
                                    config.setAreas(areas);
                                }
                                areas.add(area);
                            }
                            if (name.equals("PlayArea") && null != config) {
                                // A PlayArea with no attributes leaves mediaGroup null, so its
                                // Advertisements are dropped at their end tags.
                                if (parser.getAttributeCount() > 0) {
                                    mediaGroup = new MediaGroup();
                                    String height = parser.getAttributeValue("", "Height");
                                    String width = parser.getAttributeValue("", "Width");
                                    String point = parser.getAttributeValue("", "Location");
                                    String tips = parser.getAttributeValue("", "Tips");
                                    int scaledHeight = scaleHeight(height, config.getHeight());
                                    int scaledWidth = scaleWidth(width, config.getWidth());
                                    // When rotated the two scaled values trade places, e.g. 960
                                    // high and 540 wide gives pageIndex 540 and count 960.
                                    mediaGroup.setPageIndex(isRotated ? scaledWidth : scaledHeight);
                                    mediaGroup.setCount(!isRotated ? scaledWidth : scaledHeight);
                                    Point location = parsePoint(point, config.getWidth(), config.getHeight());
                                    // rotatePoint gets the unswapped scaled sizes, and the rotated
                                    // point is stored as the group's size.
                                    rotatePoint(location, scaledHeight, scaledWidth);
                                    mediaGroup.setSize(location);
                                    String duration = parser.getAttributeValue("", "Layer");
                                    mediaGroup.setDuration(duration);
                                    // The title is built from the raw, unscaled attribute text,
                                    // e.g. "[0,0-1920,1080-1]".
                                    mediaGroup.setTitle("[" + point + "-" + width + "," + height + "-" + duration + "]");
                                    mediaGroup.setCoverUrl(tips);
                                }
                            }
                            if (name.equals("Widget")) {
                                // A Widget opens a layout that only the Date, Time and Weather
                                // branches fill; it is attached to the page at the Widget end tag.
                                layout = new AdLayout();
                            }
                            if (name.equals("Date") && layout != null && config != null) {
                                String height = parser.getAttributeValue("", "Height");
                                String width = parser.getAttributeValue("", "Width");
                                String point = parser.getAttributeValue("", "Location");
                                String style = parser.getAttributeValue("", "Style");
                                int scaledHeight = scaleHeight(height, config.getHeight());
                                int scaledWidth = scaleWidth(width, config.getWidth());
                                // Without rotation, setMinWidth receives the scaled height and
                                // setMinHeight the scaled width; rotation reverses that.
                                int cols = isRotated ? scaledWidth : scaledHeight;
                                int rows = isRotated ? scaledHeight : scaledWidth;
                                Point location = parsePoint(point, config.getWidth(), config.getHeight());
                                rotatePoint(location, scaledHeight, scaledWidth);
                                layout.setSize(location);
                                layout.setMinWidth(cols);
                                layout.setMinHeight(rows);
                                layout.setColumns(style);
                            }
                            if (name.equals("Time") && layout != null && config != null) {
                                String height = parser.getAttributeValue("", "Height");
                                String width = parser.getAttributeValue("", "Width");
                                String point = parser.getAttributeValue("", "Location");
                                String style = parser.getAttributeValue("", "Style");
                                int scaledHeight = scaleHeight(height, config.getHeight());
                                int scaledWidth = scaleWidth(width, config.getWidth());
                                // Same swap as Date, here feeding setRows and setGap, with the
                                // rotated point stored as the offset.
                                int cols = isRotated ? scaledWidth : scaledHeight;
                                int rows = isRotated ? scaledHeight : scaledWidth;
                                Point location = parsePoint(point, config.getWidth(), config.getHeight());
                                rotatePoint(location, scaledHeight, scaledWidth);
                                layout.setOffset(location);
                                layout.setRows(cols);
                                layout.setGap(rows);
                                layout.setItemWidth(style);
                            }
                            if (name.equals("Weather") && layout != null && config != null) {
                                String height = parser.getAttributeValue("", "Height");
                                String width = parser.getAttributeValue("", "Width");
                                String point = parser.getAttributeValue("", "Location");
                                String style = parser.getAttributeValue("", "Style");
                                int scaledHeight = scaleHeight(height, config.getHeight());
                                int scaledWidth = scaleWidth(width, config.getWidth());
                                // Same swap again, feeding setPadding and setRadius, with the
                                // rotated point stored as the origin.
                                int depth = isRotated ? scaledWidth : scaledHeight;
                                int radius = isRotated ? scaledHeight : scaledWidth;
                                Point location = parsePoint(point, config.getWidth(), config.getHeight());
                                rotatePoint(location, scaledHeight, scaledWidth);
                                layout.setOrigin(location);
                                layout.setPadding(depth);
                                layout.setRadius(radius);
                                layout.setDepth(style);
                            }
                            if (name.equals("KDS")) {
                                String height = parser.getAttributeValue("", "Height");
                                String width = parser.getAttributeValue("", "Width");
                                String point = parser.getAttributeValue("", "Location");
                                int scaledHeight = scaleHeight(height, config.getHeight());
                                int scaledWidth = scaleWidth(width, config.getWidth());
                                Point location = parsePoint(point, config.getWidth(), config.getHeight());
                                rotatePoint(location, scaledHeight, scaledWidth);
                                // The next tag must be a Config start tag; require throws
                                // XmlPullParserException otherwise, which ends the whole parse
                                // through the outer catch.
                                parser.nextTag();
                                parser.require(XmlPullParser.START_TAG, null, "Config");
                                String json = parser.nextText();
                                // The Config element's text is read as JSON; nextText leaves the
                                // parser on the Config end tag.
                                callConfig = new Gson().fromJson(json, CallConfig.class);
                                // Position and size become percentages of the unswapped screen
                                // size, e.g. x 480 on a 1920 screenWidth gives 25.0. Only the last
                                // KDS in a page survives, since one callConfig variable is
                                // attached at the Page end tag.
                                callConfig.xPercent = location.x * 1.0f / PlayerConfig.screenWidth * 100f;
                                callConfig.yPercent = location.y * 1.0f / PlayerConfig.screenHeight * 100f;
                                callConfig.widthPercent = scaledWidth * 1.0f / PlayerConfig.screenWidth * 100f;
                                callConfig.heightPercent = scaledHeight * 1.0f / PlayerConfig.screenHeight * 100f;
                            }
                            if (name.equals("Advertisement")) {
                                // Each child element below is matched by name; nextText leaves the
                                // parser on that child's end tag, so the main loop's next() moves
                                // past it.
                                item = new PlayItem();
                            }
                            if (item != null && !TextUtils.equals("Advertisement", name)) {
                                if (name.equals("Id")) {
                                    item.setProductId(parser.nextText());
                                }
                                if (name.equals("Product")) {
                                    item.noop(parser.nextText());
                                }
                                if (name.equals("ContentType")) {
                                    // Non-numeric text throws NumberFormatException, which the
                                    // general catch turns into a failed parse; the current
                                    // mediaGroup, possibly null, is passed along.
                                    item.setType(Integer.valueOf(parser.nextText()), mediaGroup);
                                }
                                if (name.equals("Duration")) {
                                    item.setCount(parser.nextText());
                                }
                                if (name.equals("Show")) {
                                    // Only the exact text "1" gives true.
                                    item.setLoop("1".equals(parser.nextText()));
                                }
                                if (name.equals("SlideAnim")) {
                                    item.setSelectedIndex(parser.nextText());
                                }
                                if (name.equals("Script")) {
                                    item.setVoiceKey(parser.nextText());
                                }
                                if (name.equals("Mute")) {
                                    item.noop(parser.nextText());
                                }
                                if (name.equals("musicPath")) {
                                    String musicPath = parser.nextText();
                                    if (!TextUtils.isEmpty(musicPath)) {
                                        item.setCoverUrl(musicPath);
                                        // Example: "a/b/song.mp3" sets the extra key to "song.mp3"
                                        // and the remark to the advertisement folder path plus
                                        // "song.mp3".
                                        String fileName = musicPath.substring(musicPath.lastIndexOf("/") + 1);
                                        String key = StoragePaths.advertisementFolder + fileName;
                                        item.setExtraKey(fileName);
                                        item.setRemark(key);
                                    }
                                }
                                if (name.equals("File")) {
                                    String photoUrl = parser.nextText();
                                    if (!TextUtils.isEmpty(photoUrl)) {
                                        // The first non-empty File text wins; later File elements
                                        // in the same Advertisement are ignored.
                                        if (TextUtils.isEmpty(item.getPhotoUrl())) {
                                            item.setPhotoUrl(photoUrl);
                                        }
                                    }
                                }
                                if (name.equals("Url")) {
                                    // 文本只能读取一次，同时设置两个字段
                                    String photoUrl = parser.nextText();
                                    if (!TextUtils.isEmpty(photoUrl)) {
                                        item.setTitle(photoUrl);
                                        item.setExtra(photoUrl);
                                    }
                                }
                                if (name.equals("Content")) {
                                    item.setContent(parser.nextText());
                                }
                                if (name.equals("ProductId")) {
                                    item.setProductIntId(parser.nextText());
                                }
                                if (name.equals("MultiScreen")) {
                                    item.setAutoPlay(parser.nextText());
                                }
                                // Animation text is adapted using the page's size and the group's
                                // count and duration, so it needs an open page and play area.
                                if (name.equals("Anim") && null != config && null != mediaGroup) {
                                    item.adaptAnimations(parser.nextText(),
                                            config.getWidth(), config.getHeight(),
                                            mediaGroup.getCount(), mediaGroup.getDuration());
                                }
                            }

                        } else if (eventType == XmlPullParser.END_TAG) {
                            // Attaching here and then clearing all per-page state keeps elements
                            // after a page from being attributed to it; pages are appended in
                            // document order.
                            if (parser.getName().equals("Page")) {
                                if (null != config) {
                                    List<AdConfig> list = batch.getAdList();
                                    if (null == list) {
                                        list = new ArrayList<>();
                                        batch.setAdList(list);
                                    }
                                    list.add(config);
                                    config.setCallConfig(callConfig);
                                }
                                config = null;
                                callConfig = null;
                                mediaGroup = null;
                                item = null;
                            }
                            // The group joins the page's tags only if both are still open;
                            // clearing item also drops an unfinished Advertisement.
                            if (parser.getName().equals("PlayArea")) {
                                if (null != batch && null != mediaGroup && null != config) {
                                    List<MediaGroup> groups = config.getTags();
                                    if (null == groups) {
                                        groups = new ArrayList<>();
                                        config.setTags(groups);
                                    }
                                    groups.add(mediaGroup);
                                }
                                item = null;
                                mediaGroup = null;
                            }
                            if (parser.getName().equals("Widget")) {
                                // With no open page the layout is neither attached nor cleared.
                                if (null != config && null != batch) {
                                    config.setLayoutInfo(layout);
                                    layout = null;
                                }
                            }
                            // An Advertisement is kept only inside an open PlayArea; otherwise it
                            // is discarded.
                            if (parser.getName().equals("Advertisement")) {
                                if (null != mediaGroup && null != item) {
                                    List<PlayItem> items = mediaGroup.getItems();
                                    if (null == items) {
                                        items = new ArrayList<>();
                                        mediaGroup.setItems(items);
                                    }
                                    items.add(item);
                                }
                                item = null;
                            }
                        }
                        // next() also returns text and other events, which none of the branches
                        // above handle.
                        eventType = parser.next();
                    }
                    // program is null when no Batch tag with attributes was seen or its schedule
                    // failed to parse.
                    batch.setResourceInfo(program);
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    Logger.error("this newBatch " + path + " does not exist!!!");
                    isError = true;
                } catch (XmlPullParserException e) {
                    Logger.error("this newBatch " + path + " parse exception!!!", e);
                    isError = true;
                } catch (IOException e) {
                    Logger.error("this newBatch " + path + " parse IO exception!!!");
                    isError = true;
                } catch (Exception e) {
                    Logger.error("this newBatch " + path + " parse exception!!!", e);
                    isError = true;
                } finally {
                    // Closes the stream on every path, including after the close in the success
                    // path.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                isError = true;
                Logger.error("this newBatch " + path + " does not exist!!!");
            }
        }
        // The batch moves to waiting-for-download only when parsing raised no error, the
        // EndDateTime value stored through setGroupId is not empty and isEmpty2 is false;
        // otherwise it is only logged.
        if (batch == null || isError || TextUtils.isEmpty(batch.getGroupId()) || batch.isEmpty2()) {
            Logger.error("The advertisements.xml in the " + batchName + " Batch is invail");
        } else {
            // 解析信息完成
            batch.getFileState().markWaitDownload();
        }
        return batch;
    }


    /**
     * 解析排班信息的专用方法
     *
     * @param parser XmlPullParser实例
     * @param batchName 批次名称
     * @return 构建好的Program子类实例
     * @throws Exception 解析过程中可能抛出的异常
     */
    private static Program parseSchedule(XmlPullParser parser, String batchName) throws Exception {
        // 获取schedule根元素属性
        String type = parser.getAttributeValue(null, "type");
        // The parser still sits on the Batch start tag, so these attributes come from it. A
        // missing type attribute makes the switch below throw NullPointerException, which
        // loadBatch's catch around this call logs.
        Date publicDate = LauncherUtils.parseDate(parser.getAttributeValue(null, "PublicDateTime"), "yyyy-MM-dd HH:mm:ss");
        Date endDate = LauncherUtils.parseDate(parser.getAttributeValue(null, "EndDateTime"), "yyyy-MM-dd HH:mm:ss");

        String hot = parser.getAttributeValue(null, "HotThreshold");
        String cold = parser.getAttributeValue(null, "ColdThreshold");
        String weather = parser.getAttributeValue(null, "WeatherCondition");
        String monopoly = parser.getAttributeValue(null, "monopoly");
        String alone = parser.getAttributeValue(null, "alone");
        String timestamp = parser.getAttributeValue(null, "publishTimestamp");

        // 创建具体的Program实例
        Program program;
        switch (type) {
            case "weekly":        // 每周排班
            case "multiScreen": { // 多屏排班
                // weekly and multiScreen both build a DailySchedule labelled "weekly".
                DailySchedule prog = new DailySchedule("weekly", batchName, monopoly, alone, timestamp);
                // 解析schedule根元素
                parser.nextTag();
                // The first child of Batch must be a schedule start tag; require throws otherwise.
                parser.require(XmlPullParser.START_TAG, null, "schedule");

                // 处理每天的schedule元素
                while (parser.nextTag() != XmlPullParser.END_TAG && !parser.getName().equals("schedule")) {
                    // Each child of schedule is a day element whose tag name is the weekday, so an
                    // unknown name gives slot day -1.
                    String dayId = parser.getName(); // 星期名称
                    DailySchedule.DaySlot daySlot = new DailySchedule.DaySlot(weekdayToInt(dayId));

                    // 处理天下的time元素，这些元素会被添加到对应的DaySlot中
                    while (parser.next() != XmlPullParser.END_TAG) {
                        // The inner loop ends at the first end tag it meets; parseTime consumes
                        // each time end tag, so that is the day's own end tag as long as only time
                        // children appear.
                        if (parser.getEventType() == XmlPullParser.START_TAG &&
                                parser.getName().equals("time")) {
                            parseTime(parser, daySlot);
                        }
                    }

                    // 将解析到的时段添加到Program中
                    prog.addSlot(daySlot);
                }

                program = prog;
                break;
            }

            case "monthly": {     // 每月某一天,多天时间段
                // monthly builds a WeeklyProgram, also labelled "weekly", with one entry per
                // child.
                WeeklyProgram prog = new WeeklyProgram("weekly", batchName, monopoly, alone, timestamp);
                // 解析schedule根元素
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "schedule");

                // 处理每天的schedule元素
                while (parser.nextTag() != XmlPullParser.END_TAG && !parser.getName().equals("schedule")) {
                    // A missing or non-numeric date attribute throws NumberFormatException,
                    // aborting the schedule parse.
                    int day = Integer.parseInt(parser.getAttributeValue(null, "date")); // 每月的日期
                    WeeklyProgram.DayEntry entry = new WeeklyProgram.DayEntry(day);
                    // 处理天下的time元素，这些元素会被添加到对应的DayEntry中
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG &&
                                parser.getName().equals("time")) {
                            parseTime(parser, entry);
                        }
                    }

                    // 将解析到的时段添加到Program中
                    prog.addDay(entry);
                }

                program = prog;
                break;
            }

            case "customization": { // 日期段
                WindowedProgram prog = new WindowedProgram("customization", batchName, monopoly, alone, timestamp);
                // 解析schedule根元素
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "schedule");

                // 处理每个日期段的schedule元素
                while (parser.nextTag() != XmlPullParser.END_TAG && !parser.getName().equals("schedule")) {
                    WindowedProgram.TimeWindow window = new WindowedProgram.TimeWindow();
                    // Both bounds use the yyyy-MM-dd pattern, and the end date goes through
                    // LauncherUtils.addOneDay before setRange.
                    window.setRange(LauncherUtils.parseDate(parser.getAttributeValue(null, "start"), "yyyy-MM-dd"),
                            LauncherUtils.addOneDay(LauncherUtils.parseDate(parser.getAttributeValue(null, "end"), "yyyy-MM-dd")));
                    // 处理日期段下的time元素，这些元素会被添加到对应的TimeWindow中
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() == XmlPullParser.START_TAG &&
                                parser.getName().equals("time")) {
                            parseTime(parser, window);
                        }
                    }

                    // 将解析到的时段添加到Program中
                    prog.addWindow(window);
                }

                program = prog;
                break;
            }
            case "loop":
            default: {
                // loop and any unrecognised type read no child elements, leaving the parser on the
                // Batch start tag.
                program = new LoopProgram("loop", batchName, monopoly, alone, timestamp);
                break;
            }
        }

        // The dates and weather thresholds from the Batch tag apply to every Program type.
        program.setDates(publicDate, endDate);
        program.setWeatherConditions(hot, cold, weather);
        return program;
    }

    /**
     * 解析time元素，并将解析到的时段添加到PairList中
     *
     * @param parser    XmlPullParser实例
     * @param pairList  PairList实例，用于添加解析到的时段信息
     * @throws IOException        读取XML时发生IO错误
     * @throws XmlPullParserException XML解析错误
     */
    private static void parseTime(XmlPullParser parser, PairList pairList) throws IOException, XmlPullParserException {
        // Stores the raw start and end attribute strings as one pair; either is null when absent.
        parser.require(XmlPullParser.START_TAG, null, "time");

        pairList.addPair(Pair.create(
                parser.getAttributeValue(null, "start"),
                parser.getAttributeValue(null, "end")
        ));

        // The time element must have no child elements or non-whitespace text, or nextTag or the
        // require below throws.
        parser.nextTag(); // 移动到结束标签
        parser.require(XmlPullParser.END_TAG, null, "time");
    }
}
