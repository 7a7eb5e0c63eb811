package hqt.apps.commutr.victoria.event;

/**
 * Event to signal that the walkthrough has finished.
 */
public class WalkthoughFinishedEvent {
    /**
     * Carries no data; subscribers act on its type alone.
     */
    public WalkthoughFinishedEvent() {}
}
