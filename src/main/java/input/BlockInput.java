package input;

/**
 * A source a payload DataBlock is read from; DataBlock only takes it, starting empty.
 */
public interface BlockInput {
}
