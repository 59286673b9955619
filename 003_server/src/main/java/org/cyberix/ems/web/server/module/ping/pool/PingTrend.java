package org.cyberix.ems.web.server.module.ping.pool;

import java.io.Serializable;
import java.util.List;

public class PingTrend implements Serializable {
    private PingAnswerWithSource previous;
    private PingAnswerWithSource current;

    public PingTrend(PingAnswerWithSource previous, PingAnswerWithSource current) {
        this.previous = previous;
        this.current = current;
    }

    /**
     * @return trend made of the best previous and the best current answers of the given trends:
     * the last available answer if there is one, otherwise the first unavailable answer.
     */
    public static PingTrend theBestOf(List<PingTrend> trends) {
        // Null answers are skipped, and an empty list gives a trend with both answers null.
        // Example: currents down A, up B, up C give C; down A, down B give A.
        AnswerTracker worstPrevious = new AnswerTracker();
        AnswerTracker worstCurrent = new AnswerTracker();

        for (PingTrend trend : trends) {
            PingAnswerWithSource current = trend.getCurrent();
            if (current != null) {
                worstCurrent.trackBest(current);
            }
            PingAnswerWithSource prev = trend.getPrevious();
            if (prev != null) {
                worstPrevious.trackBest(prev);
            }
        }
        return new PingTrend(worstPrevious.best, worstCurrent.best);
    }

    /**
     * @return trend made of the worst previous and the worst current answers of the given trends:
     * the last unavailable answer if there is one, otherwise the first available answer.
     */
    public static PingTrend theWorstOf(List<PingTrend> trends) {
        // Example: currents up A, down B, down C give C; up A, up B give A. Null answers are
        // skipped.
        AnswerTracker worstPrevious = new AnswerTracker();
        AnswerTracker worstCurrent = new AnswerTracker();

        for (PingTrend trend : trends) {
            PingAnswerWithSource current = trend.getCurrent();
            if (current != null) {
                worstCurrent.trackWorst(current);
            }
            PingAnswerWithSource prev = trend.getPrevious();
            if (prev != null) {
                worstPrevious.trackWorst(prev);
            }
        }
        return new PingTrend(worstPrevious.worst, worstCurrent.worst);
    }

    public PingAnswerWithSource getPrevious() {
        return previous;
    }

    public PingAnswerWithSource getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PingTrend{");
        sb.append("previous=").append(previous);
        sb.append(", current=").append(current);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each tracker is used either for best or for worst, and the other field stays null.
     */
    private static class AnswerTracker {
        private PingAnswerWithSource worst;
        private PingAnswerWithSource best;

        /**
         * A later unavailable answer always replaces the kept one. An available answer is kept
         * only while nothing is kept.
         */
        void trackWorst(PingAnswerWithSource answer) {
            if (!answer.isAvaliable()) {
                worst = answer;
            } else if (worst == null) {
                worst = answer;
            }
        }

        void trackBest(PingAnswerWithSource answer) {
            if (answer.isAvaliable()) {
                best = answer;
            } else if (best == null) {
                best = answer;
            }
        }
    }
}
