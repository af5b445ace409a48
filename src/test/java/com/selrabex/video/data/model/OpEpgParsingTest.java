/*
 * Checks how the server's album and video JSON is read into an OpEpg and turned into screen
 * values. These cover ids, display type from genre, product codes, run time as seconds, minutes
 * and clock text, episode ids as dates or numbers, and subject texts and pictures. The helper
 * wraps two raw JSON fragments into one object and parses it with fastjson, so a test can pass
 * "{}" for an empty record or "null" for none. The last test covers the string and time helpers
 * these readings rely on.
 */
package com.selrabex.video.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.utils.OpStringUtils;
import com.selrabex.video.utils.OpTimeUtils;

import org.junit.Test;

/** The server's album/video records as the screens read them. */
public class OpEpgParsingTest extends PluginTestCase {

    /**
     * Both fragments are inserted unquoted, so each must already be valid JSON text; for example,
     * epg("{}", "{}") parses {"album":{},"video":{}}.
     */
    private static OpEpg epg(String album, String video) {
        return JSON.parseObject("{\"album\":" + album + ",\"video\":" + video + "}", OpEpg.class);
    }

    @Test
    public void epgReadsIdsTypeProductCodeLengthAndEpisodeDate() {
        OpEpg epg = epg("{\"doc_id\":\"A1\",\"genre\":[\"1\",\"2\"],\"product_code\":\"PA\"}",
                "{\"doc_id\":\"V1\",\"genre\":[\"2\"],\"product_code\":\"P9,P1\",\"run_time\":\"1:02:03\","
                        + "\"episode_id\":\"2019-03-05\"}");
        assertEquals("A1", epg.getAlbumId());
        assertEquals("V1", epg.getVideoId());
        // the album's first genre wins: tv shows episodes
        assertTrue(epg.isEpisodeType());
        // the video's code first, and only the first of a list
        assertEquals("P9", epg.getProductCode());
        assertEquals("PA", epg.getProductCodeAlbumFirst());
        // 1:02:03 is 3600 + 120 + 3 = 3723 seconds, which is read as 62 whole minutes, and the
        // clock text pads the hour to two digits.
        assertEquals(3723, epg.getLength());
        assertEquals(62, CmsDataParseTools.getProgramLengthByMinute(epg));
        assertEquals("01:02:03", CmsDataParseTools.getProgramLengthHhMmSs(epg));
        // A date-shaped episode id is read as the time value that transformTime gives for the
        // yyyy-MM-dd pattern.
        assertEquals(OpTimeUtils.transformTime("2019-03-05", "yyyy-MM-dd"), epg.getEpisodeIdTimeLong());
        assertTrue(epg.getEpisodeIdTimeLong() > 0);

        // With no album, the album id falls back to the video's doc_id, and genre 3 makes it a
        // source with images.
        OpEpg noAlbum = epg("null", "{\"doc_id\":\"V2\",\"genre\":[\"3\"]}");
        assertEquals("V2", noAlbum.getAlbumId());
        assertTrue(noAlbum.isSourceWithImageType());
    }

    @Test
    public void genreDecidesTheDisplayType() {
        String[][] cases = {{"1", OpVideoType.VIDEO_TYPE_EPISODE}, {"7", OpVideoType.VIDEO_TYPE_EPISODE},
                {"2", OpVideoType.VIDEO_TYPE_SINGLE}, {"3", OpVideoType.VIDEO_TYPE_SOURCE},
                {"4", OpVideoType.VIDEO_TYPE_SOURCE_NO_IMAGE}, {"5", OpVideoType.VIDEO_TYPE_SOURCE_NO_IMAGE},
                {"6", OpVideoType.VIDEO_TYPE_SOURCE_NO_IMAGE}, {"8", OpVideoType.VIDEO_TYPE_SOURCE_NO_IMAGE},
                {"9", OpVideoType.VIDEO_TYPE_SINGLE}};
        for (String[] c : cases) {
            // The genre is passed as the failure message so a failing row names itself; album "{}"
            // has no genre, so the video's genre decides.
            assertEquals(c[0], c[1], epg("{}", "{\"genre\":[\"" + c[0] + "\"]}").getVideoType());
        }
        // A video with no genre at all gets the single type.
        assertEquals(OpVideoType.VIDEO_TYPE_SINGLE, epg("{}", "{}").getVideoType());
    }

    @Test
    public void episodeNumbersAndShortRunTimes() {
        OpEpg epg = epg("{}", "{\"episode_id\":\"12\",\"run_time\":\"00:31:12\"}");
        // A plain number as the episode id is kept as that number and is not parsed as a date.
        assertEquals(12, epg.getEpisodeIdTimeLong());
        // 31 * 60 + 12 = 1872 seconds; under an hour the clock text leaves out the hour field.
        assertEquals(1872, epg.getLength());
        assertEquals("31:12", CmsDataParseTools.getProgramLengthHhMmSs(epg));

        OpEpg seconds = epg("{}", "{\"run_time\":\"45\"}");
        assertEquals("00:45", CmsDataParseTools.getProgramLengthHhMmSs(seconds));
        // A bare number counts as seconds: 45 becomes "00:45" and counts as 1 minute, not 0.
        assertEquals(1, CmsDataParseTools.getProgramLengthByMinute(seconds));

        OpEpg none = epg("{}", "{}");
        // Without run_time the length and minutes are zero and the clock text is empty, and a
        // missing episode id reads as 0.
        assertEquals(0, none.getLength());
        assertEquals(0, CmsDataParseTools.getProgramLengthByMinute(none));
        assertEquals("", CmsDataParseTools.getProgramLengthHhMmSs(none));
        assertEquals(0, none.getEpisodeIdTimeLong());
    }

    @Test
    public void subjectTextsPreferTheOperatorsValues() {
        OpEpg epg = epg("{}", "{\"operations_desc\":\"编辑推荐\",\"summary_short\":\"简介\",\"horz_img\":\"h.png\","
                + "\"vert_img\":\"v.png\"}");
        // operations_desc wins over summary_short when both are set, and the last assertion shows
        // summary_short used on its own.
        assertEquals("编辑推荐", CmsDataParseTools.getSubjectDescription(epg));
        assertEquals("h.png", CmsDataParseTools.getSubjectConfigHorPicUrl(epg));
        assertEquals("v.png", CmsDataParseTools.getSubjectConfigVerPic(epg));
        assertEquals("简介", CmsDataParseTools.getSubjectDescription(epg("{}", "{\"summary_short\":\"简介\"}")));
    }

    @Test
    public void stringAndTimeRules() {
        // parseInt trims before parsing and returns 0 for null or for text that is not a whole
        // number.
        assertEquals(42, OpStringUtils.parseInt(" 42 "));
        assertEquals(0, OpStringUtils.parseInt("4a"));
        assertEquals(0, OpStringUtils.parseInt(null));
        // isEmpty is true for null and "" together, but a single argument with text makes it
        // false.
        assertTrue(OpStringUtils.isEmpty(null, ""));
        assertFalse(OpStringUtils.isEmpty(null, "a"));
        assertTrue(OpStringUtils.isTrimEmpty("  "));
        assertFalse(OpStringUtils.isTrimEmpty(" a "));
        assertTrue(OpTimeUtils.isInteger("-12"));
        assertFalse(OpTimeUtils.isInteger("1.5"));
        assertEquals("20190305", OpTimeUtils.transformTime("2019-03-05", "yyyy-MM-dd", "yyyyMMdd"));
        // Text that does not match the pattern gives "" from the reformatting overload and -1 from
        // the one that returns a time value.
        assertEquals("", OpTimeUtils.transformTime("第5期", "yyyy-MM-dd", "yyyyMMdd"));
        assertEquals(-1, OpTimeUtils.transformTime("第5期", "yyyy-MM-dd"));
    }
}
