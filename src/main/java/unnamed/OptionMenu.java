package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * This class represents menu objects.
 *
 */
public final class OptionMenu
	extends MenuItem
{
	private int selectedIndex = 0;

	/**
	 * List of menu items.
	 */
	private Vector items;
	
	/**
	 * Whether directional keys move to the neighbouring item in that direction.
	 */
	public boolean wrapAround = false;
	
	/**
	 * Index order: 0 left, 1 right, 2 ctrl-R, 3 ctrl-Q, 4 enter, 5 down, 6 up.
	 */
	private boolean[] keyFlags = {false,false,false,false,false,false,false};
	private Selectable currentItem;

	public OptionMenu(Engine engine, String id, int width, int height, int xpos, String keys,
		String label)
	{
		super(engine, id, width, height, xpos, label);
				
		// Setup the keys.
		String k = keys + ";";
		int index;
		int keyCount = 0;
		// Keys are ";"-separated, and the ";" added to them makes the last key a token too, so a
		// single key counts. Example: "VK_LEFT;VK_RIGHT;VK_UP;VK_DOWN" counts one key a pass,
		// giving keyCount 4.
		while ((index = k.indexOf(";")) != -1)
		{
			String key = k.substring(0, index);
			k = k.substring(index + 1);
			
			if (key.equals("VK_LEFT") || k.equals("VK_LEFT"))
			{
				keyFlags[0] = true;
				keyCount++;
			}

			if (key.equals("VK_RIGHT") || k.equals("VK_RIGHT"))
			{
				keyFlags[1] = true;
				keyCount++;
			}

			if (key.equals("VK_CTRL-VK_R") || k.equals("VK_CTRL-VK_R"))
				keyFlags[2] = true;
			
			if (key.equals("VK_CTRL-VK_Q") || k.equals("VK_CTRL-VK_Q"))
				keyFlags[3] = true;

			if (key.equals("VK_ENTER") || k.equals("VK_ENTER"))
				keyFlags[4] = true;			
			
			if (key.equals("VK_DOWN") || k.equals("VK_DOWN"))
			{
				keyFlags[5] = true;
				keyCount++;
			}
			
			if (key.equals("VK_UP") || k.equals("VK_UP"))
			{
				keyFlags[6] = true;
				keyCount++;
			}
		}
		
		// Navigate by direction only when at least four directional keys are enabled.
		if (keyCount >= 4)
			wrapAround = true;
	}

	/**
	 * Returns whether this menu item is currently selectable.
	 *
	 * @return Always true.
	 */
	public final boolean isSelectable()
	{
		return true;
	}
	
	/**
	 * Adds an item to a menu item.
	 * 
	 * @param item The menu command to be added.
	 */
	public final void addItem(Selectable item)
	{
		if (items == null)
			items = new Vector(4);
		
		items.addElement(item);
	}

	/**
	 * Registers the menu with the engine and highlights the selected item.
	 */
	public final void select()
	{
		// Pages start again at the first child, which MenuItem.select shows.
		if (items == null)
			selectedIndex = 0;
		super.select();
		
		// Paired with unregister in deselect, so the menu handler sees only menus that are
		// currently selected.
		engine.display.register(this);
		
		// If we have selectable items.
		if (items != null)
		{
			if(this.selectedIndex >= 0 && this.selectedIndex < items.size())
			{
				currentItem = (Selectable)items.elementAt(selectedIndex);
				currentItem.highlight();
			}
		}
	}
	
	/**
	 * Unregisters the menu from the engine.
	 */
	public final void deselect()
	{
		super.deselect();
		
		engine.display.unregister(this);
	}
	
	/**
	 * Handles keys pressed.
	 * 
	 * @param keyState The key pressed.
	 * 
	 * @return False if the key was handled otherwise true.
	 */
	public final boolean handleKey(int keyState)
	{
		// Keys are handled only in state 2. Otherwise true is returned and the key counts as
		// unhandled.
		if (state == 2)
		{
			switch (keyState)
			{
				case Canvas.UP:
				{
					// Deactivate the currently active child, and activate the one before it
					if (keyFlags[6])
					{
						// Neighbour directions: up 0, right 1, down 2, left 3.
						if (wrapAround)
							return switchToItem(0);
						else
							return movePrevious();
					}
				}
				break;
				case Canvas.DOWN:
				{
					// Deactivate the currently active child, and activate the one after it
					if (keyFlags[5])
					{
						if (wrapAround)
							return switchToItem(2);
						else
							return moveNext();
					}
				}
				break;
				case Canvas.LEFT:
				{
					if (keyFlags[0])
					{
						if (wrapAround)
							return switchToItem(3);
						else
							return movePrevious();
					}
				}
				break;
				case Canvas.RIGHT:
				{
					if (keyFlags[1])
					{
						if (wrapAround)
							return switchToItem(1);
						else
							return moveNext();
					}
				}
				break;
				case Canvas.FIRE:
				{
					// Pass the handling to the item.
					if (keyFlags[4])
					{
						if (items != null)
						{
							// Neighbour navigation tracks currentItem, while list navigation
							// tracks selectedIndex, so the action goes to whichever one the mode
							// uses.
							if (wrapAround && currentItem != null)
								currentItem.handleAction(0);
							else if (selectedIndex != -1)
								((Selectable)items.elementAt(selectedIndex)).handleAction(0);
						}
						// An enabled fire key is consumed even when there are no items.
						return false;
					}
				}
				break;
			}
		}
		
		return true;
	}
	
	private boolean moveNext()
	{
		if (items != null)
		{
			int lastElement = items.size() - 1;
			
			// Move to the next item in the list.
			if (selectedIndex != -1)
				((Selectable)items.elementAt(selectedIndex)).unhighlight();
			
			// Wraps from the last item to the first. With 3 items, index 2 moves to 0.
			if (selectedIndex < lastElement)
				selectedIndex = selectedIndex + 1;
			else
				selectedIndex = 0;
			
			((Selectable)items.elementAt(selectedIndex)).highlight();			
		}
		else if (containerType.equals("seq") || containerType.equals("excl"))
		{
			// Move to the next child in the list.
			if (selectedIndex == -1)
				selectedIndex = 1;
			else if (selectedIndex >= (children.size() - 1))
				selectedIndex = 0;
			else
				selectedIndex = selectedIndex + 1;

			selectChild((Selectable)children.get(selectedIndex));
		}
		else
			return true;
		
		return false;
	}
	
	private boolean movePrevious()
	{
		if (items != null)
		{
			int lastElement = items.size() - 1;

			// Move to the previous item in the list.
			if (selectedIndex != -1)
				((Selectable)items.elementAt(selectedIndex)).unhighlight();

			if (selectedIndex > 0)
				selectedIndex = selectedIndex - 1;
			else
				selectedIndex = lastElement;
			
			((Selectable)items.elementAt(selectedIndex)).highlight();
		}
		else if (containerType.equals("seq") || containerType.equals("excl"))
		{
			// Move to the previous child in the list.
			if (selectedIndex == -1)
				selectedIndex = children.size() - 1;
			else if (selectedIndex <= 0)
				selectedIndex = children.size() - 1;
			else
				selectedIndex = selectedIndex - 1;

			selectChild((Selectable)children.get(selectedIndex));
		}
		else
			return true;
		
		return false;
	}
	
	/**
	 * False when the highlight moved to the neighbour, true when there is none.
	 */
	private boolean switchToItem(int direction)
	{
		if (items != null)
		{
			// currentItem is set only in select(), so that must have run with a valid
			// selectedIndex first.
			Selectable item = currentItem.getNeighbor(direction);
			if (item != null)
			{
				currentItem.unhighlight();
				currentItem = item;
				currentItem.highlight();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Called once the menu component is no longer required.
	 */
	public final void release()
	{
		// keyFlags becomes null, so handleKey must not be called after release.
		keyFlags = null;		
		currentItem = null;
		
		if (items != null)
		{
			items.removeAllElements();
			items = null;
		}
		super.release();
	}
}
