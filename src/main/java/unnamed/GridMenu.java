/*
 * Builds a scrollable menu of text cells from a node set and arranges them as a column, a row, a
 * table or a wrapping flow. applyAttribute(null) reads the styling and sizing attributes, resolves
 * the nodes and hands them to buildCells, which creates one TextCell per node and calls
 * layoutCells to place them. Arrow keys registered in start reach onIndexChanged, which picks a
 * new index and calls select. select moves the selected mode between cells and, when the selected
 * line leaves the view, shifts cellScrollOffset and repositions every cell. paintBody draws the
 * cells through a centering translation, plus a scroll bar when the content overflows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Registers itself in start as the KeyManager handler for the arrow keys of its layout;
 * onIndexChanged turns a key code into a new selection.
 */
public class GridMenu extends Widget implements IndexListener {

    // <gridMenu 
    // nodeSet="." 
    // cellTextValue="text" 
    // beginValue="" 
    // layoutType="Vertical, Horizontal, Table, Flow"
    // visibleRows="" visibleCols=""
    // cellHeight="..." cellWidth="..." 
    // cellWidthDefine="absolute|n%" 
    // cellHeightDefine="absolute|n%" 
    // cellSpacing="" 
    //
    // textPosition="Left-Top, Center-Top, Right-Top,
    //             Left-Center, Center, Right-Center,
    //             Left-Bottom, Center-Bottom, Right-Bottom"
    //
    // cellFillPaint="" FcellFillPaint="" 
    // cellLinePaint="" FcellLinePaint="" 
    // cellBorder="0-n" FcellBorder="0-n"
    // cellArcWidth="0-n" cellArcHeight="0-n" 
    //
    // LinePaint="" FocusedLinePaint="" 
    // Alignment="Left-Top, Center-Top, Right-Top,
    //            Left-Center, Center, Right-Center,
    //            Left-Bottom, Center-Bottom, Right-Bottom"
    //
    // FontFamily="" FontSize="" FontStyle="" 
    // useBitmapFont="true|false"
    // >
    // </gridMenu>

	public int textAlign;
	/**
	 * Codes 0 to 8 from parseTextPosition, in reading order from Left-Top to Right-Bottom;
	 * textAlign above uses the same codes, read from Alignment.
	 */
	public int textPosition;
	/**
	 * Each plain cell style field below has a focused counterpart read from the F-prefixed
	 * attribute of the same name.
	 */
	public int cellBorder;
	public int focusedCellBorder;
	public int cellLinePaint;
	public int focusedCellLinePaint;
	public int cellFillPaint;
	public int focusedCellFillPaint;
	public int linePaint;
	public int focusedLinePaint;
	/**
	 * Built in applyAttribute from FontFamily, FontStyle and FontSize; dispose sets it to null.
	 */
	public Font font;
	public int cellArcWidth;
	public int cellArcHeight;
	
	/**
	 * 0 Vertical, 1 Horizontal, 2 Table, 3 Flow, as parseLayoutType maps the attribute.
	 */
	public int layoutType;
	/**
	 * The script's values array itself, read as x, y, width and height; parseSize and every layout
	 * formula index into it, so later changes to that array show in the next layout pass.
	 */
	public int[] bounds;
	/**
	 * One TextCell per node, in node-set order; null before the first build and after dispose,
	 * which paintBody shows as loading.
	 */
	public Vector cells;
	/**
	 * Index into cells of the one cell in selected mode (setMode(0)).
	 */
	public int selectedIndex = 0;
	/**
	 * Cells per line across the non-scrolling axis: 1 for Vertical and Horizontal, visibleCols,
	 * visibleRows or 3 for Table, and the number placed in the first row for Flow; row navigation
	 * divides by it.
	 */
	private int columns;
	/**
	 * 1 when cells advance along x (Horizontal, and Table set up by visibleRows alone), so
	 * scrolling runs sideways; 0 for every other layout, Flow included.
	 */
	public int scrollVertical;
	/**
	 * Content extent along the scroll axis; scrollBarLength is the view's extent on that axis, and
	 * paintBody draws a bar only when scrollLength is larger.
	 */
	public int scrollLength;
	public int scrollBarLength;
	/**
	 * One line's extent along the scroll axis: cell width or height plus cellSpacing.
	 */
	public int scrollStep;
	/**
	 * Pixels the content is shifted back along the scroll axis; select changes it and every layout
	 * pass resets it to 0.
	 */
	private int cellScrollOffset = 0;
	/**
	 * Translation paintBody applies to the cells to center them across the non-scrolling axis;
	 * never negative.
	 */
	public int offsetX;
	public int offsetY;
	public int cellWidth;
	public int cellHeight;
	public int cellSpacing;
	public int visibleRows;
	public int visibleCols;
	/**
	 * Extra vertical shift for fonts whose baseline sits under 70 percent of their height; 0 for
	 * all others.
	 */
	public int baselineOffset;
	
	public GridMenu(final ExecActor owner) {
		super(owner);
	}
	
	/**
	 * Clears each cell before emptying the vector; afterwards paintBody takes its loading branch
	 * and onIndexChanged returns at once, because cells is null.
	 */
	public final void dispose() {
		super.dispose();
		if (cells != null) {
			final int size = cells.size();
			for (int i = 0; i < size; i++) {
				final TextCell cell = (TextCell) this.cells.elementAt(i);
				cell.clear();
			}
			this.cells.removeAllElements();
		}
		cells = null;
		font = null;
	}
	
    // Register input event handler to receive keyboard input.
    public void start(int direction, long device) {

        // The key set follows layoutType. Horizontal takes LEFT/RIGHT only (the return skips
        // UP/DOWN), Table and Flow take all four, and Vertical takes UP/DOWN. stop
        // mirrors this switch, so layoutType must not change between the two calls.
        super.start(direction, device);
        // register key to event

        KeyManager display = container.getDisplay();

        switch (layoutType) {
        case 1: // Horizontal
            display.register(String.valueOf(display.getKeyCode(Canvas.LEFT)), this);
            display.register(String.valueOf(display.getKeyCode(Canvas.RIGHT)), this);
            return;
        case 2: // Table
        case 3: // Flow
            display.register(String.valueOf(display.getKeyCode(Canvas.LEFT)), this);
            display.register(String.valueOf(display.getKeyCode(Canvas.RIGHT)), this);
            break;
        default:
            break;
        }
        // Vertical, Table, Flow and any layoutType outside 0 to 3 reach these two registrations.
        display.register(String.valueOf(display.getKeyCode(Canvas.UP)), this);
        display.register(String.valueOf(display.getKeyCode(Canvas.DOWN)), this);
    }

    // Unregister input event handler.
    public void stop() {

        super.stop();

        KeyManager display = container.getDisplay();

        // Same branches as start, with unregister in place of register, so each key start added is
        // removed.
        switch (layoutType) {
        case 1: // Horizontal
            display.unregister(String.valueOf(display.getKeyCode(Canvas.LEFT)));
            display.unregister(String.valueOf(display.getKeyCode(Canvas.RIGHT)));
            return;
        case 2: // Table
        case 3: // Flow
            display.unregister(String.valueOf(display.getKeyCode(Canvas.LEFT)));
            display.unregister(String.valueOf(display.getKeyCode(Canvas.RIGHT)));
            break;
        default:
            break;
        }
        display.unregister(String.valueOf(display.getKeyCode(Canvas.UP)));
        display.unregister(String.valueOf(display.getKeyCode(Canvas.DOWN)));
    }

	/**
	 * Returns a size from an absolute attribute or a percentage of bounds[index] (2 width, 3
	 * height). An empty or "absolute" define reads the int attribute, falling back to 20 when it
	 * is unset (-1 or Integer.MAX_VALUE). Otherwise the last character is dropped and the rest is
	 * a percentage: with bounds[2] = 240, "50%" gives 120 and "100%" gives 240 - 2 = 238, while
	 * "99%" gives 237. A define that fails to parse also gives 20.
	 */
	private int parseSize(final String attributeInt, final String attributePercent, final int index) {
        final String ATTRIBUTE_VALUE_ABSOLUTE = "absolute";
		int size = 0;
        final String percent = element.getAttribute(attributePercent).trim();
        if (percent == null || percent.equals("")
        		|| percent.equals(ATTRIBUTE_VALUE_ABSOLUTE)) {
            size = element.getIntAttribute(attributeInt);
            if (size == -1 || size == Integer.MAX_VALUE) {
            	size = 20;
            }
        } else {
            try {
            	int offset = 0;
                final String percentAmount = percent.substring(0, percent.length() - 1);
                if (percentAmount.equals("100")) {
                    offset = 2;
                }
                size = bounds[index] * Integer.parseInt(percentAmount) / 100
                        - offset;
            } catch (final Exception e) {
                e.printStackTrace();
				size = 20;
            }
        }
		return size;
	}
	
    /**
     * Reads -1 and Integer.MAX_VALUE as unset and returns 0 for them, where parseSize falls back
     * to 20 instead.
     */
    private int getIntAttribute(final String attribute) {
        int iValue = element.getIntAttribute(attribute);
        if (iValue == Integer.MAX_VALUE || iValue == -1) {
            iValue = 0;
        }
        return iValue;
    }
	
    /**
     * Maps the nine position names to 0 to 8 row by row; any other string, including one in a
     * different case, gives 0 (Left-Top).
     */
    private static int parseTextPosition(final String stringValue) {
    	int textPosition = 0;
    	
        if (stringValue.equals("Left-Top")) {
        	textPosition = 0;
        } else if (stringValue.equals("Center-Top")) {
        	textPosition = 1;
        } else if (stringValue.equals("Right-Top")) {
        	textPosition = 2;
        } else if (stringValue.equals("Left-Center")) {
        	textPosition = 3;
        } else if (stringValue.equals("Center")) {
        	textPosition = 4;
        } else if (stringValue.equals("Right-Center")) {
        	textPosition = 5;
        } else if (stringValue.equals("Left-Bottom")) {
        	textPosition = 6;
        } else if (stringValue.equals("Center-Bottom")) {
        	textPosition = 7;
        } else if (stringValue.equals("Right-Bottom")) {
        	textPosition = 8;
        }
    	
    	return textPosition;
    }

    /**
     * A value that is not one of the four exact names falls back to Vertical.
     */
    private int parseLayoutType() {
        final String layoutType = element.getAttribute("layoutType");
        int iType = 0; // Vertical
        if (layoutType.equals("Vertical")) {
            iType = 0;
        } else if (layoutType.equals("Horizontal")) {
            iType = 1;
        } else if (layoutType.equals("Table")) {
            iType = 2;
        } else if (layoutType.equals("Flow")) {
            iType = 3;
        }
        return iType;
    }
    
    /**
     * Resolves the nodeSet expression against this widget; applyAttribute and buildCells empty the
     * returned vector once the cells are built.
     */
    private Vector getNodes() {
    	String xpath = element.getAttribute("nodeSet");
    	return element.resolveNodes(xpath, this, null);
    }
    
    /**
     * Rereads every attribute and rebuilds the cells, then invalidates the bounds before clearing
     * the loading flag.
     */
    public final void reset() {
        applyAttribute(null);
        invalidateBounds();
        loading = false;
    }

    /**
     * super runs first for any name; only a null name, standing for all attributes, rereads this
     * class's fields and rebuilds the cells.
     */
    public void applyAttribute(final String name) {
    	
        super.applyAttribute(name);
        
        if (name == null) {

        	cellArcHeight = getIntAttribute("cellArcHeight"); 
        	cellArcWidth = getIntAttribute("cellArcWidth");
        	
            cellBorder = getIntAttribute("cellBorder");
            cellFillPaint = element.getColorAttribute("cellFillPaint");
            cellLinePaint = element.getColorAttribute("cellLinePaint");
            
            focusedCellBorder = getIntAttribute("FcellBorder");
            focusedCellFillPaint = element.getColorAttribute("FcellFillPaint");
            focusedCellLinePaint = element.getColorAttribute("FcellLinePaint");
            
            textPosition = parseTextPosition(element.getAttribute("textPosition"));
            textAlign = parseTextPosition(element.getAttribute("Alignment"));
            final int fontFamily = TextWidget.parseFontFace(element.getAttribute("FontFamily"));
            final int fontStyle = TextWidget.parseFontStyle(element.getAttribute("FontStyle"));
            final int fontSize = TextWidget.parseFontSize(element.getAttribute("FontSize"));
            font = Font.getFont(fontFamily, fontStyle, fontSize);
            baselineOffset = 0;
            // Ratio of baseline to height in tenths, by integer division: height 20 and baseline
            // 12 give 6, under 7, so baselineOffset = 16 - 12 = 4; a baseline of 15 gives 7 and
            // leaves the offset 0.
            final int baseline = font.getBaselinePosition() * 10 / font.getHeight();
            if (baseline < 7) {
                baselineOffset = font.getHeight() * 8 / 10 - font.getBaselinePosition();
            }
            focusedLinePaint = element.getColorAttribute("FocusedLinePaint");
            linePaint = element.getColorAttribute("LinePaint");
            layoutType = parseLayoutType();
            // Must be set before the parseSize calls below, which scale percentages by it.
            bounds = host.getScript().values;

            cellWidth = parseSize("cellWidth", "cellWidthDefine", 2);
            cellHeight = parseSize("cellHeight", "cellHeightDefine", 3);
            cellSpacing = element.getIntAttribute("cellSpacing");
            // The unset values -1 and Integer.MAX_VALUE mean no spacing.
            if (cellSpacing == -1 || cellSpacing == Integer.MAX_VALUE) {
            	cellSpacing = 0; 
            }
            visibleRows = getIntAttribute("visibleRows");
            visibleCols = getIntAttribute("visibleCols");

            // Nodes are resolved only after layoutType, sizes and visible counts are known,
            // because buildCells lays the cells out at once.
            final Vector nodes = getNodes();
            if (nodes != null) {
            	buildCells(nodes);
            	// Read after buildCells because layoutCells sets scrollVertical: the bar spans the
            	// view's width for sideways layouts, its height otherwise. A null node set leaves
            	// the old cells and scroll values in place.
            	scrollBarLength = scrollVertical == 1 ? bounds[2] : bounds[3];
                nodes.removeAllElements();
            }
        }
    }
    
    /**
     * Reuses the existing cells vector rather than replacing it; old TextCells are removed without
     * clear(), unlike in dispose. An empty node set leaves cells empty and selectedIndex as it
     * was.
     */
    private void buildCells(final Vector nodes) {
    	if (cells != null) {
            cells.removeAllElements();
    	} else {
            cells = new Vector(3);
    	}

        if (nodes != null) {
            final int count = nodes.size();

            if (count > 0) {
                for (int j = 0; j < count; j++) {
                    final TextCell cell = new TextCell((RichText) nodes.elementAt(j), this);
                    cells.addElement(cell);
                }
                
                // The cells exist before layout, since Flow places them by each cell's own width.
                // A selection past a shrunk node set moves to the last cell.
                layoutCells();
                if (selectedIndex >= count) {
                	selectedIndex = count - 1;
                }
                
                TextCell cell = (TextCell) cells.elementAt(selectedIndex);

                cell.setMode(0); // selected
            }
            nodes.removeAllElements();
        }
    }

    /**
     * Places every cell from its index and resets cellScrollOffset to 0, so a relayout returns the
     * view to the start. Table takes its line length from visibleCols; with only visibleRows set
     * it fills columns of that many cells and scrolls sideways; with neither it puts 3 cells in
     * each row.
     */
    public void layoutCells() {
        
        // position the cells according to the layout type
        
        if (layoutType == 3) {
        	scrollVertical = 0;
        	layoutWrapped();
        	return;
        }
        
        columns = visibleCols;
        cellScrollOffset = 0;
        scrollVertical = 0;
        
        if (layoutType == 1) { // Horizontal
        	columns = 1;
            scrollVertical = 1;
        } else if (layoutType == 0) { // Vertical
        	columns = 1;
            scrollVertical = 0;
        } else  { // Table
            if (columns == 0) {
                if (visibleRows != 0) {
                	columns = visibleRows;
                    scrollVertical = 1;
                } else {
                	columns = 3;
                }
            }
        }
        

        final int size = cells.size();

        if (scrollVertical == 1) {
        	scrollStep = cellWidth + cellSpacing;
        } else {
        	scrollStep = cellHeight + cellSpacing;
        }
		// Example: 7 cells in 3 columns with a 30-pixel step give 30 * 3 = 90.
		scrollLength = scrollStep * ((size + columns - 1) / columns);
		
    	TextCell cell;
        for (int i = 0; i < size; i++) {
			cell = (TextCell) cells.elementAt(i);
			// 1-based, so select can multiply it by scrollStep to find the far edge of the
			// selected line.
			cell.rowIndex = i / columns + 1;
            switch (layoutType) {
            case 1: // Horizontal
            	// Cell i goes i steps to the right; cellScrollOffset is 0 here, so these origins
            	// match what repositionCells gives at zero scroll.
            	cell.setOrigin(bounds[0] + (cellWidth + cellSpacing) * i, bounds[1]);
            	break;
            case 2: { // Table
            	final int rowIndex = i / columns;
            	final int columnIndex = i % columns;
            	if (scrollVertical == 1) {
            		// Sideways Table swaps the axes: the line index steps x and the position in
            		// the line steps y, so cells fill downward column by column. With 3 per
            		// column, cell 4 lands one step right and one step down.
            		cell.setOrigin(bounds[0] + (cellWidth + cellSpacing) * rowIndex - cellScrollOffset, bounds[1] + (cellHeight + cellSpacing) * columnIndex);
            	} else {
            		cell.setOrigin(bounds[0] + (cellWidth + cellSpacing) * columnIndex, bounds[1] + (cellHeight + cellSpacing) * rowIndex - cellScrollOffset);
            	}
                break;
                }
            default: // Vertical
            	cell.setOrigin(bounds[0], bounds[1] + (cellHeight + cellSpacing) * i);
            	break;
            }
    	}
        
        switch (layoutType) {
        case 1: // Horizontal
        	offsetX = 0;
        	// Centers one cell height in the view: height 100 and cellHeight 40 give 30; a cell
        	// taller than the view gives 0.
        	offsetY = (bounds[3] - cellHeight) / 2;
            if (offsetY < 0) {
            	offsetY = 0;
            }
            break;
        case 2: // Table
        	if (scrollVertical == 1) {
        		offsetX = 0;
        		// Centers a column of cells with the gaps between them: height 200, cellHeight 40,
        		// cellSpacing 5 and 3 per column give (200 - 130) / 2 = 35.
        		offsetY = (bounds[3] - (cellHeight * columns + cellSpacing * (columns - 1))) / 2;
        		if (offsetY < 0) {
        			offsetY = 0;
        		}
        	} else {
        		offsetY = 0;
        		offsetX = (bounds[2] - (cellWidth * columns + cellSpacing * (columns - 1))) / 2;
        		if (offsetX < 0) {
        			offsetX = 0;
        		}
        	}
        	break;
        default: // Vertical
        	offsetY = 0;
        	// Vertical and any unlisted layoutType center one cell width in the view.
        	offsetX = (bounds[2] - cellWidth) / 2;
            if (offsetX < 0) {
            	offsetX = 0;
            }
            break;
        }
    }
    
    /**
     * Places cells left to right by each cell's own width, wrapping when one would pass bounds[2]
     * - 2. columns counts the cells placed in the first row, and row navigation then uses it as
     * the line length. columnIndex keeps the absolute x, which repositionCells reuses, and row r
     * sits at y = (r - 1) * scrollStep, the formula repositionCells rebuilds.
     */
    private void layoutWrapped() { // Flow
    	int x = 0;
    	int y = 0;
    	int row = 1;
    	int maxWidth = 0;
    	cellScrollOffset = 0;
    	
        final int size = cells.size();
		scrollStep = cellHeight + cellSpacing;
		columns = 0;
        for (int i = 0; i < size; i++) {
        	final TextCell cell = (TextCell) cells.elementAt(i);
        	final int width = cell.width;
	        // Example with width 100 and spacing 4: cells of 40, 40 and 30 take x 0 and 44, then
	        // the third tests 88 + 30 = 118 > 98 and wraps to row 2 at y = scrollStep.
	        if (x + width > bounds[2] - 2) {
	    		if (maxWidth < x) {
	    			maxWidth = x;
	    		}
	    		x = 0;
	    		y += scrollStep;
	    		row++;
	    	} else if (row == 1) {
	    		columns++;
	    	}
	        cell.rowIndex = row;
	        cell.columnIndex = bounds[0] + x + cellSpacing;
        	cell.setOrigin(cell.columnIndex, bounds[1] + y + cellSpacing);
        	x += width + cellSpacing;
        	// every row counts: the last one, and one that a break ends
        	if (maxWidth < x) {
        		maxWidth = x;
        	}
        	
        	// A break ends the line and leaves one blank row: the next cell goes to row + 2, two
        	// steps lower.
        	if (cell.hasBreak) {
	        	x = 0;
	        	y = y + scrollStep*2;
	        	row += 2;
        	}
        }
    	// Extent from the top through the last row reached, including the blank rows a final break
    	// skips.
    	scrollLength = y + scrollStep;

        // Centers the widest row, whose width includes the spacing added after its last cell.
        offsetX = (bounds[2] - maxWidth) / 2;
        if (offsetX < 0) {
        	offsetX = 0;
        }
        offsetY = 0;
    }
    
    /**
     * Applies cellScrollOffset to the same origins layoutCells gives. The two sets of formulas must
     * stay in step.
     */
    private void repositionCells() {
        final int size = cells.size();
        for (int i = 0; i < size; i++) {
			final TextCell cell = (TextCell) cells.elementAt(i);
	        switch (layoutType) {
	        case 1: // Horizontal
	        	cell.setOrigin(bounds[0] + (cellWidth + cellSpacing) * i - cellScrollOffset, bounds[1]);
	        	break;
	        case 2: // Table
	        	final int rowIndex = i / columns;
	        	final int columnIndex = i % columns;
            	if (scrollVertical == 1) {
            		cell.setOrigin(bounds[0] + (cellWidth + cellSpacing) * rowIndex - cellScrollOffset, bounds[1] + (cellHeight + cellSpacing) * columnIndex);
            	} else {
            		cell.setOrigin(bounds[0] + (cellWidth + cellSpacing) * columnIndex, bounds[1] + (cellHeight + cellSpacing) * rowIndex - cellScrollOffset);
            	}
	            break;
	        case 3: // Flow
            	// Rebuilds y from rowIndex with the layoutWrapped formula and keeps x from
            	// columnIndex, so wrapping is not recomputed.
            	cell.setOrigin(cell.columnIndex, bounds[1] + (cell.rowIndex - 1) * (cellHeight + cellSpacing) + cellSpacing - cellScrollOffset);
            	break;
	        default: // Vertical
	        	cell.setOrigin(bounds[0], bounds[1] + (cellHeight + cellSpacing) * i - cellScrollOffset);
	        	break;
	        }
		}
    	invalidateBounds();
    }
	
	/**
	 * Moving back from the first cell wraps to the last.
	 */
	private int previousIndex() {
        int index = selectedIndex - 1;
        if (index < 0) {
        	index = cells.size() - 1;
        }
        return index;
	}

    /**
     * Moving on from the last cell wraps to the first.
     */
    private int nextIndex() {
        int index = selectedIndex + 1;
        if (index >= cells.size()) {
        	index = 0;
        }
        return index;
    }

    /**
     * Same column one line on; past the end it goes to the last cell, or to 0 if already there.
     * With 3 columns and 6 cells, index 4 gives 7, which is out of range, so 5; index 5 gives 0.
     */
    private int nextRowIndex() { // navigate to same column in the row below
        int index = ((selectedIndex / columns) + 1) * columns + selectedIndex % columns;
        if (index >= cells.size()) {
        	index = (selectedIndex == cells.size() - 1) ? 0 : cells.size() - 1;
        }
        return index;
    }

    /**
     * From the first line it goes to the last cell, not the same column: with 3 columns, index 1
     * gives -2 and so the last cell.
     */
    private int previousRowIndex() {
        int index = ((selectedIndex / columns) - 1) * columns + selectedIndex % columns;
        if (index < 0) {
        	index = cells.size() - 1;
        }
        return index;
    }

    /**
     * Keys whose game action is none of the four arrows keep the current index, but select still
     * runs and repeats the mode and scroll update.
     */
    public void onIndexChanged(final int keyCode) {
        if (cells == null || cells.size() == 0) {
            return;
        }
        int index = selectedIndex;
        final int action = container.getDisplay().getGameAction(keyCode);
        switch (layoutType) {
        case 2: // Table
    	case 3: // Flow
            switch (action) {
            case Canvas.RIGHT:
            	index = nextIndex();
            	break;
            case Canvas.LEFT:
            	index = previousIndex();
            	break;
            case Canvas.UP:
            	index = previousRowIndex();
            	break;
            case Canvas.DOWN:
            	index = nextRowIndex();
            	break;
            }
            break;
        default: // Vertical/Horizontal
            switch (action) {
            case Canvas.RIGHT:
            case Canvas.DOWN:
            	index = nextIndex();
            	break;
           	case Canvas.LEFT:
        	case Canvas.UP:
        		index = previousIndex();
        		break;
            }
        }
        select(index);
    }
    
    /**
     * index must lie within cells. The old cell is set to normal before the new one is selected,
     * so selecting the current index leaves it selected.
     */
    public void select(final int index) {
        final TextCell cell = (TextCell) cells.elementAt(selectedIndex);
        cell.setMode(1); // normal
        selectedIndex = index;
        final TextCell selectedCell = (TextCell) cells.elementAt(selectedIndex);
        selectedCell.setMode(0); // selected

        // Far edge of the selected line along the scroll axis. With step 30 and a view 100 high,
        // rowIndex 4 gives 120; at offset 0 that passes 100, so the offset becomes 20 and the line
        // ends at the view's edge.
        final int start = selectedCell.rowIndex * scrollStep;

        final int oldOffset = cellScrollOffset;
        if (scrollVertical == 1) {
        	if (start - cellScrollOffset > bounds[2]) {
        		cellScrollOffset = start - bounds[2]; // scroll forward
        	} else if (start - cellScrollOffset <= scrollStep) {
        		// Brings the line's near edge to the start of the view: rowIndex 2 with step 30
        		// gives offset 30, and rowIndex 1 gives 0.
        		cellScrollOffset = start - scrollStep; // scroll backward
        	}
        } else {
        	if (start - cellScrollOffset > bounds[3]) {
        		cellScrollOffset = start - bounds[3]; // scroll forward
        	} else if (start - cellScrollOffset <= scrollStep) {
        		cellScrollOffset = start - scrollStep; // scroll backward
        	}
        }

        // Cells move only when the offset changed, because repositionCells touches every cell and
        // invalidates the bounds.
        if (oldOffset != cellScrollOffset) {
        	repositionCells();
        }
        
    }
    
    /**
     * Uses the field bounds for the loading text and the scroll bar; the bounds parameter is read
     * only when copying into savedBounds.
     */
    public final void paintBody(final Graphics g, final int[] bounds) {

        if (cells == null) {
            paintLoading(g, this.bounds[0] + 2, this.bounds[1] + 2);
            return;
        }
        
        final int size = cells.size();

        // The centering offsets apply to the cells alone and are undone before the bar is drawn in
        // untranslated coordinates.
        g.translate(offsetX, offsetY);

        for (int i = 0; i < size; i++) {
			TextCell cell = (TextCell) cells.elementAt(i);
			cell.paint(g);
        }
        g.translate(-offsetX, -offsetY);
        // scroll bar
        if (scrollLength > scrollBarLength) {
	        g.setColor(0xCCCCCC);
    		// Thumb position and size as the view's share of the content: view 100, content 250
    		// and offset 50 give a thumb starting 20 pixels in and 40 long.
    		final int barOffset = cellScrollOffset * scrollBarLength / scrollLength;
    		final int barLength = scrollBarLength * scrollBarLength / scrollLength;
    		if (scrollVertical == 1) {
    	        // Sideways layouts draw the bar along the bottom edge, the others along the right
    	        // edge.
    	        g.drawRect(this.bounds[0], this.bounds[1] + this.bounds[3] - 1, scrollBarLength, 1);
    	        // Graphics.setColor ignores the top byte, so the thumb is drawn in 0x663300.
    	        g.setColor(0xFF663300);
    	        g.drawRect(this.bounds[0] + barOffset, this.bounds[1] + this.bounds[3] - 1, barLength, 1);
    		} else {
    	        g.drawRect(this.bounds[0] + this.bounds[2] - 1, this.bounds[1], 1, scrollBarLength);
    	        g.setColor(0xFF663300);
    	        g.drawRect(this.bounds[0] + this.bounds[2] - 1, this.bounds[1] + barOffset, 1, barLength);
    		}
            // When the container is not a screen, records the bounds passed in as savedBounds;
            // this happens only when a bar is drawn.
            if (!container.isScreen()) {
                savedBounds[0] = bounds[0];
                savedBounds[1] = bounds[1];
                savedBounds[2] = bounds[2];
                savedBounds[3] = bounds[3];
            }
    	}
    }

    /**
     * Resolves the cellTextValue expression against one node, giving that cell's text.
     */
    public final String getCellText(final RichText node) {
        final String id = element.getAttribute("cellTextValue");
        return element.resolve(id, this, node);
    }
    
    /**
     * Resolves beginValue against a node; a result that is not a decimal int, null included, gives
     * -1.
     */
    public final int getBeginValue(final RichText node) {
        final String id = element.getAttribute("beginValue");
        final String string = element.resolve(id, this, node);
        try {
            return Integer.parseInt(string);
        } catch (final NumberFormatException e) {
        	e.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Resolves the named attribute's expression against one node, for per-cell values.
     */
    public final String getCellAttribute(final RichText node, final String name) {
        final String id = element.getAttribute(name);
        return element.resolve(id, this, node);
    }
    
	public boolean sizesCellsToText() {
		return false;
	}
}
