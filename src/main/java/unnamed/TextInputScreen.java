package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * This class represents a value input form for input
 * of string or numeric values.
 */
public final class TextInputScreen
	extends TextWidget
	implements CommandListener
{

	/**
	 * The input form.
	 */
	private TextBox inputBox;
	
	/**
	 * The Ok command for the input form.
	 */
	private Command okCommand;
	
	/**
	 * The cancel command for the input form.
	 */
	private Command cancelCommand;
	
	/**
	 * The clear command for the input form.
	 */
	private Command clearCommand;
	
	/**
	 * Creates a new text input screen for the given actor.
	 *
	 * @param actor the actor holding the value
	 */
	public TextInputScreen(ExecActor actor)
	{
		super(actor);
		// The box starts with the "value" attribute and holds at most 120 characters. TextBox
		// throws IllegalArgumentException if the initial text is longer.
		inputBox = new TextBox("Text Input Box", 
				this.element.getAttribute("value"),
				120,
				TextField.ANY);

		okCommand     = new Command("Ok", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);
		clearCommand = new Command("Clear", Command.SCREEN, 1);
			
		inputBox.addCommand(okCommand);
		inputBox.addCommand(cancelCommand);
		inputBox.addCommand(clearCommand);
		inputBox.setCommandListener(this);
	}

	/**
	 * Resolves the text in the container.
	 *
	 * @return the string
	 */
	public final String resolveText()
	{
		String nodeValue = element.getAttribute("value").trim();
		
		inputBox.setString(nodeValue);
		
		// A leading space is added to the trimmed value before it is resolved.
		return element.resolve(" "+nodeValue, this, null);
	}	
	
	/**
	 * Handle the pressing of a given key.
	 * @param keyState The key state.
	 * @return False for the directional keys, true otherwise.
	 */
	public final boolean processKey (int keyState)
	{
		switch (keyState)
		{
			case Canvas.UP:
			case Canvas.DOWN:
			case Canvas.LEFT:
			case Canvas.RIGHT:
				return false;
		}
		return true;
	}
	
	/**
	 * Called from the rendering engine when this component
	 * is to be activated by putting up a modal screen. 
	 */
	public final void onActivate()
	{
		// Show the input screen and setup the value.
		if (element.getIntAttribute("type") == 1)
			inputBox.setConstraints(TextField.NUMERIC);
		else
			inputBox.setConstraints(TextField.ANY);
		
		// The box replaces the container's screen until OK or cancel arrives in commandAction.
		// Switching to NUMERIC clears contents that are not valid numbers.
		Display.getDisplay(container.getDisplay().engine.midlet).setCurrent(inputBox);
	}
	
	/**
	 * Handle commands for the text box.
	 * 
	 * @param command The command that has been entered.
	 * @param displayable The component that the command has occured with.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		// Commands from any other displayable are ignored, but awaitingInput is still cleared.
		if (displayable == inputBox)
		{
			if (command == clearCommand)
			{
				// Clear empties the box and leaves it on screen. Only OK and cancel switch back.
				inputBox.delete(0, inputBox.size());
			}
			else
			{
				// Type 0 sends "1" and any other type sends "12", each with the box text.
				if (command == okCommand)
				{
					((VarActor)element).applyAction(element.getIntAttribute("type") == 0 ? "1" : "12", inputBox.getString());
					reset();
				}
				else if (command == cancelCommand)
				{
					// Restores the stored value, so the next activation does not show discarded
					// edits.
					inputBox.setString(element.getAttribute("value"));
				}
			
				// Turn the display back to normal and turn off the
				// text input box.
				Display.getDisplay(container.getDisplay().engine.midlet).setCurrent(container.getDisplay());
			}
		}
		
		// The screen no longer waits for input.
		awaitingInput = false;
	}
	
	/**
	 * Paints the form in a media technology specific way.
	 *
	 * @param g the Graphics object to be used for painting
	 * @param dim the dimension of the graphic area [ox,oy,width,height]
	 */
	public final void paintContent(Graphics g, int[] dim)
	{
		g.setColor(0x888800);
		// drawRect covers width+1 by height+1 pixels.
		g.drawRect(dim[0], dim[1], dim[2], dim[3]);
	}
	
	public final void dispose()
	{
		super.dispose();
		inputBox     = null;
		okCommand    = null;
		cancelCommand = null;
		clearCommand = null;
	}
}
