/*
 * Builds a page, box, two-text data tree and queries it with XPathFinder from the second text
 * card's element. findAll with an absolute path returns both texts in tree order. find returns a
 * single match, or null when nothing matches or the path does not parse.
 */
package com.huawei.flexiblelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.huawei.flexiblelayout.card.interation.Element;
import com.huawei.flexiblelayout.card.interation.element.finder.XPathFinder;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLNodeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Finding cards of the data tree by xpath: by type under the root, by descendants with an id
 * predicate, by position, and a path that matches nothing or does not parse.
 */
@RunWith(RobolectricTestRunner.class)
public class XPathFinderTest {
    @Test
    public void xpathSelectsCardsByTypeIdAndPosition() {
        FLNodeData page = new FLNodeData("page");
        FLNodeData box = new FLNodeData("box");
        FLCardData first = new FLCardData("text");
        first.setId("title");
        FLCardData second = new FLCardData("text");
        second.setId("body");
        box.addChild(first);
        box.addChild(second);
        page.addChild(box);

        // Every query starts from the body card's element; the absolute and // paths still reach
        // cards elsewhere in the tree.
        Element<FLCardData> fromBody = ElementManager.getInstance().getElement(second);
        List<Element<FLCardData>> texts = fromBody.findAll(new XPathFinder("/page/box/text"));
        assertEquals(2, texts.size());
        assertSame(first, texts.get(0).getData());

        assertSame(second, fromBody.find(new XPathFinder("//text[@id='body']")).getData());
        // The position is 1-based among the box's text children: .. goes up to the box, and the
        // second text is the body card.
        assertSame(second, fromBody.find(new XPathFinder("../text[2]")).getData());
        assertSame(box, fromBody.find(new XPathFinder("..")).getData());
        assertNull(fromBody.find(new XPathFinder("//image")));
        // A path that does not parse yields null rather than an exception.
        assertNull(fromBody.find(new XPathFinder("/page/[")));
    }
}
