/*
 * Stand-in for Apache Chainsaw v2's org.apache.log4j.chainsaw.EventBatchListener (not served by any registry
 * here): receives the events that ChainsawAppenderHandler delivers, a batch per identifier.
 */
package org.apache.log4j.chainsaw;

import java.util.List;

public interface EventBatchListener {

    /**
     * @return the identifier whose events this listener wants, or null for all of them
     */
    String getInterestedIdentifier();

    void receiveEventBatch(String identifier, List events);
}
