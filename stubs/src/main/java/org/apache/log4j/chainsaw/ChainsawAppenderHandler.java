/*
 * Stand-in for Apache Chainsaw v2's org.apache.log4j.chainsaw.ChainsawAppenderHandler (not served by any registry
 * here): an appender that queues the events given to it and, on its own worker thread, hands them in batches,
 * grouped by identifier (the event's "hostname" property), to the EventBatchListeners interested in them.
 */
package org.apache.log4j.chainsaw;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The worker starts in the constructor and, about every 100 ms, takes the queued events out under
 * the queue's lock and copies the listener list, so listeners are called with neither lock held; a
 * listener whose interested identifier is null gets every batch, and batches follow the order in
 * which their identifiers first appear.
 */
public class ChainsawAppenderHandler extends AppenderSkeleton {

    private static final String IDENTIFIER_PROPERTY = "hostname";
    private static final long SLEEP_INTERVAL = 100;

    private final List queue = new ArrayList();
    private final List listeners = new ArrayList();

    public ChainsawAppenderHandler() {
        Thread worker = new Thread(new WorkQueue(), "ChainsawAppenderHandler-WorkQueue");
        worker.setDaemon(true);
        worker.start();
    }

    public void addEventBatchListener(EventBatchListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeEventBatchListener(EventBatchListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void append(LoggingEvent event) {
        synchronized (queue) {
            queue.add(event);
        }
    }

    public void close() {
    }

    public boolean requiresLayout() {
        return false;
    }

    private class WorkQueue implements Runnable {
        public void run() {
            while (true) {
                List events;
                synchronized (queue) {
                    events = new ArrayList(queue);
                    queue.clear();
                }
                Map batches = new LinkedHashMap();
                for (Iterator it = events.iterator(); it.hasNext();) {
                    LoggingEvent event = (LoggingEvent) it.next();
                    String ident = event.getProperty(IDENTIFIER_PROPERTY);
                    List batch = (List) batches.get(ident);
                    if (batch == null) {
                        batch = new ArrayList();
                        batches.put(ident, batch);
                    }
                    batch.add(event);
                }
                List current;
                synchronized (listeners) {
                    current = new ArrayList(listeners);
                }
                for (Iterator it = batches.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    for (Iterator l = current.iterator(); l.hasNext();) {
                        EventBatchListener listener = (EventBatchListener) l.next();
                        String interested = listener.getInterestedIdentifier();
                        if (interested == null || interested.equals(entry.getKey())) {
                            listener.receiveEventBatch((String) entry.getKey(), (List) entry.getValue());
                        }
                    }
                }
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
