package hostlist;

/**
 * Receives the content changes of the node list; given to NodeRepository.setCallback so that the
 * list reloads with the last filter.
 */
public interface UriHandlerOwner {
}
