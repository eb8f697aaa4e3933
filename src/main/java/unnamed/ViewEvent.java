package unnamed;

/**
 * An event handed to ColorMap.handleEvent.
 */
public final class ViewEvent {
}
