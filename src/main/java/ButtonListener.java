/**
 * Node whose activation and focus callbacks do nothing until a subclass overrides them.
 */
public class ButtonListener extends Node
{
	public void onActivated(boolean state, LayoutWidget widget) {
		
	}
	
	public void onFocused(boolean state, LayoutWidget widget) {
		
	}
}
