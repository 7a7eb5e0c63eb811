package hqt.apps.commutr.victoria.event;

/**
 * Event to signal that the location service has connected.
 */
public class LocationServiceConnectedEvent {
}
