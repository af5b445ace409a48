package com.selrabex.video.detail.episode;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.widget.episode.EpisodeData;
import com.selrabex.video.data.model.CMS;

import com.selrabex.video.PluginTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * How the episode list tells the playing episode among its items (the forecast of an
 * episode counts as that episode) and names a page of episodes.
 */
public class OpEpisodeOperatorTest extends PluginTestCase {
    private final OpEpisodeOperator operator = new OpEpisodeOperator();

    private static OpEpisodeCompareData item(String tvId, String forecastId) {
        OpEpisodeCompareData data = new OpEpisodeCompareData();
        data.setTvId(tvId);
        data.setForecastId(forecastId);
        return data;
    }

    @Test
    public void anEpisodeMatchesByItsIdOrItsForecastEitherWay() {
        assertEquals(0, operator.compare(item("v1", null), item("v1", null)));
        assertEquals(-1, operator.compare(item("v1", null), item("v2", null)));
        // an item that is the forecast of the playing episode is that episode
        assertEquals(0, operator.compare(item("v1", null), item("t9", "v1")));
        assertEquals(0, operator.compare(item("t8", "f1"), item("t9", "f1")));
        // nothing known matches nothing
        assertEquals(-1, operator.compare(item(null, null), item(null, null)));
        assertEquals(-1, operator.compare(item("v1", null), item(null, "f9")));
    }

    private static List<EpisodeData<OpEpisodeCompareData>> page(String... orders) {
        List<EpisodeData<OpEpisodeCompareData>> page = new ArrayList<>();
        for (String order : orders) {
            CMS cms = new CMS();
            cms.doc_id = "v" + order;
            cms.episode_id = order;
            page.add(OpEpisodeDataUtils.cmsToEpisodeData(cms, null));
        }
        return page;
    }

    @Test
    public void aPageIsNamedByItsFirstAndLastOrderOrItsSubtype() {
        assertEquals("1-10", operator.getParentDisplayText(page("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")));
        assertEquals("61", operator.getParentDisplayText(page("61")));
        assertEquals("", operator.getParentDisplayText(page()));

        List<EpisodeData<OpEpisodeCompareData>> specials = page("11", "12", "13");
        specials.get(0).getCustomData().setContentSubType("花絮");
        // items with a subtype are left out of the range
        assertEquals("12-13", operator.getParentDisplayText(specials));
        for (EpisodeData<OpEpisodeCompareData> data : specials) {
            data.getCustomData().setContentSubType("花絮");
        }
        assertEquals("花絮", operator.getParentDisplayText(specials));
    }
}
