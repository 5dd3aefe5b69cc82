/*
 * Wraps an FLCardData as a node of an XPath tree, exposing the card's type, its "id" as the one
 * attribute, and the children and parent that CardDataHelper finds. The constructor stores the
 * wrapper as a tag on the card, so once a card has one, from() hands back that same wrapper. If no
 * wrapper is tagged yet, from() asks a provider card to build one or creates a new wrapper.
 * Children and parent are looked up again on every call. A card without a parent gets a
 * NullXPathNode as its XPath parent instead of null.
 */
package com.huawei.flexiblelayout.card.interation.xpath;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.flexiblelayout.TreeNode;
import com.huawei.flexiblelayout.card.interation.element.finder.CardDataHelper;
import com.huawei.flexiblelayout.data.FLCardData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CardDataXPathNode implements XPathNode<FLCardData> {
    private static final String TAG = "CardDataXPathNode";

    @NonNull
    private final FLCardData cardData;

    public CardDataXPathNode(@NonNull FLCardData cardData) {
        this.cardData = cardData;
        // Registering under TAG is what lets from() reuse this wrapper instead of building another
        // one for the same card.
        cardData.setTag(TAG, this);
    }

    @NonNull
    public static CardDataXPathNode from(@NonNull FLCardData cardData) {
        // The tagged wrapper takes precedence, so a provider's createXPathNode is consulted only
        // when nothing is tagged under TAG yet.
        Object node = cardData.getTag(TAG);
        if (node instanceof CardDataXPathNode) {
            return (CardDataXPathNode) node;
        }
        if (cardData instanceof CardDataXPathNodeProvider) {
            return ((CardDataXPathNodeProvider) cardData).createXPathNode();
        }
        return new CardDataXPathNode(cardData);
    }

    @Nullable
    @Override
    public Object getAttribute(@NonNull String name) {
        // Only "id" is answered; any other name, including "type", gives null, since the type is
        // exposed through getType instead.
        if ("id".equals(name)) {
            return cardData.getId();
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public List<XPathNode<FLCardData>> getChildren() {
        List<XPathNode<FLCardData>> result = new ArrayList<>();
        // Each child goes through from(), so children already wrapped come back as their tagged
        // nodes; only the list itself is new on each call.
        Iterator<FLCardData> iterator = CardDataHelper.iterateChildren(cardData, true);
        while (iterator.hasNext()) {
            result.add(from(iterator.next()));
        }

        return result;
    }

    @Nullable
    @Override
    public TreeNode getParent() {
        return getXPathParent();
    }

    @NonNull
    @Override
    public String getType() {
        return cardData.getType();
    }

    @NonNull
    @Override
    public FLCardData get() {
        return cardData;
    }

    @Nullable
    @Override
    public XPathNode<FLCardData> getXPathParent() {
        FLCardData parent = CardDataHelper.findParent(cardData, true);
        // Because forNode keeps one placeholder per node, repeated calls on a top-level card
        // return the same NullXPathNode while this wrapper stays reachable.
        return parent != null ? from(parent) : NullXPathNode.forNode(this);
    }
}
