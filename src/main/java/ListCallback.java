/**
 * Told by DefinitionList when traversal enters or leaves it, so the form can swap its commands.
 */
public interface ListCallback {

	public void showResultButtons();

	public void showInputButtons();

}
