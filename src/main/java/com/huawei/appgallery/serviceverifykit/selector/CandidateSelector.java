/*
 * Picks one candidate's text by narrowing the list through four filters in a fixed order (index,
 * flag, type, level) and then taking the highest weight. A filter that would remove every
 * candidate returns its input unchanged, so filtering never empties a non-empty list.
 */
package com.huawei.appgallery.serviceverifykit.selector;

import com.huawei.appgallery.serviceverifykit.bean.Candidate;
import com.huawei.appgallery.serviceverifykit.util.log.SvkLog;

import java.util.ArrayList;
import java.util.List;

public class CandidateSelector
{
    // Keeps only the candidates with the highest level; falls back to the input if none remain.
    private List<Candidate> filterByLevel(List<Candidate> in) {
        // Starting at 0 means a negative level never wins; if every level is negative, res stays
        // empty and the input is returned. Levels 2, 1, 2 give the first and third candidates.
        int max = 0;
        List<Candidate> res = new ArrayList<>();

        for (Candidate c : in) {
            if (c.getLevel() > max) {
                res.clear();
                max = c.getLevel();
                res.add(c);
            } else if (c.getLevel() == max) {
                res.add(c);
            } else {
                SvkLog.LOG.i("OptimizationCenter", "condition Low level");
            }
        }

        // Fallback so a list with no level of at least 0 still reaches the weight step.
        if (res.isEmpty()) {
            return in;
        }

        return res;
    }

    private List<Candidate> filterByType(List<Candidate> in) {
        List<Candidate> res = new ArrayList<>();

        for (Candidate c : in) {
            // Type 0 is the preferred type.
            if (0 == c.getType()) {
                res.add(c);
            }
        }

        if (res.isEmpty()) {
            return in;
        }

        return res;
    }

    private List<Candidate> filterByFlag(List<Candidate> in) {
        List<Candidate> res = new ArrayList<>();

        for (Candidate c : in) {
            // Flag 1 is the preferred flag.
            if (1 == c.getFlag()) {
                res.add(c);
            }
        }

        if (res.isEmpty()) {
            return in;
        }

        return res;
    }

    private List<Candidate> filterByIndex(List<Candidate> in) {
        List<Candidate> res = new ArrayList<>();

        for (Candidate c : in) {
            // Keeps candidates whose index is 0 or greater.
            if (c.getIndex() > -1) {
                res.add(c);
            }
        }

        if (res.isEmpty()) {
            return in;
        }

        return res;
    }

    public String select(List<Candidate> candidates) {
        String res = "";
        // Order matters, because each filter sees only the survivors of the one before it.
        candidates = filterByIndex(candidates);
        candidates = filterByFlag(candidates);
        candidates = filterByType(candidates);
        candidates = filterByLevel(candidates);

        int size = candidates.size();
        // Weights below 0 can never be chosen; if all are negative, the result stays "".
        int max = 0;

        if (size > 0) {
            for (Candidate c : candidates) {
                // With >=, a later candidate wins a tie: weights 3, 5, 5 return the third
                // candidate's text.
                if (c.getWeight() >= max) {
                    max = c.getWeight();
                    res = c.getText();
                }
            }
        }

        return res;
    }
}
