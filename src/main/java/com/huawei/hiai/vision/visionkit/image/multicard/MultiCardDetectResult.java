/*
 * Holds the list of per-card detections and copies such a list from another result. Each detection
 * has a point array, a card type code, a Bitmap, per-line point arrays and strings, and one
 * matched string. copyData builds a new list of new CardResult objects, but the setters only
 * assign references. The arrays, lists and Bitmap are therefore shared with the source, and a
 * change to a Point in one result shows in the other.
 */
package com.huawei.hiai.vision.visionkit.image.multicard;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 多证识别结果.
 */
public class MultiCardDetectResult {
    @SerializedName("cardResults")
    private List<CardResult> cardResults;

    /**
     * Copies the card results of another result into this one.
     *
     * @param result source result
     */
    public void copyData(MultiCardDetectResult result) {
        // A null source list returns before anything is assigned, so this result keeps its
        // previous list, which may itself be null.
        if (result.cardResults == null) {
            return;
        }
        int cardResultSize = result.cardResults.size();
        cardResults = new ArrayList<>(cardResultSize);
        for (int i = 0; i < cardResultSize; i++) {
            // A null element fails instanceof and ends the copy early, leaving a partly filled
            // list. For example, with three source items and a null at index 1, cardResults holds
            // only the first item afterwards.
            if (!(result.cardResults.get(i) instanceof CardResult)) {
                return;
            }
            CardResult cardResultItem = result.cardResults.get(i);
            CardResult cardResult = new CardResult();
            cardResult.setPoints(cardResultItem.getPoints());
            cardResult.setCardType(cardResultItem.getCardType());
            cardResult.setImage(cardResultItem.getImage());
            cardResult.setRecLinePoints(cardResultItem.getRecLinePoints());
            cardResult.setRecLineValues(cardResultItem.getRecLineValues());
            cardResult.setMatchedValue(cardResultItem.getMatchedValue());
            cardResults.add(cardResult);
        }
    }

    public List<CardResult> getCardResults() {
        return cardResults;
    }

    public void setCardResults(List<CardResult> cardResults) {
        this.cardResults = cardResults;
    }

    /**
     * One detected card. Gson fills it by the SerializedName keys, and copyData copies all six
     * fields one by one, so a field added here must also be added to that loop or copies will lack
     * it.
     */
    public static class CardResult {
        @SerializedName("points")
        private Point[] points;
        @SerializedName("cardType")
        private Integer cardType;
        @SerializedName("image")
        private Bitmap image;
        @SerializedName("recLinePoints")
        private List<Point[]> recLinePoints;
        @SerializedName("recLineValues")
        private List<String> recLineValues;
        @SerializedName("matchedValue")
        private String matchedValue;

        public Integer getCardType() {
            return cardType;
        }

        public Bitmap getImage() {
            return image;
        }

        public String getMatchedValue() {
            return matchedValue;
        }

        public Point[] getPoints() {
            return points;
        }

        public List<Point[]> getRecLinePoints() {
            return recLinePoints;
        }

        public List<String> getRecLineValues() {
            return recLineValues;
        }

        public void setCardType(Integer cardType) {
            this.cardType = cardType;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

        public void setMatchedValue(String matchedValue) {
            this.matchedValue = matchedValue;
        }

        public void setPoints(Point[] points) {
            this.points = points;
        }

        public void setRecLinePoints(List<Point[]> recLinePoints) {
            this.recLinePoints = recLinePoints;
        }

        public void setRecLineValues(List<String> recLineValues) {
            this.recLineValues = recLineValues;
        }
    }
}
