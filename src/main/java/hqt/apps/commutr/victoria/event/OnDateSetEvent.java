package hqt.apps.commutr.victoria.event;

import java.util.Date;

/**
 * Event to signal that a date has been set.
 */
public class OnDateSetEvent {
    private Date date;

    /**
     * The Date is stored as given; it is mutable, so later changes show.
     */
    public OnDateSetEvent(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return this.date;
    }
}
