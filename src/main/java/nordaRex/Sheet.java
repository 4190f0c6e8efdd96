package nordaRex;

/**
 * Height and width are stored as given, with no range check.
 */
public class Sheet extends Shape {
	
	
	private int sheetHeight;
	private int sheetWidth;
	
	public Sheet(int h, int w) {
		this.sheetHeight = h;
		this.sheetWidth = w;
	}

	/**
	 * @param sheetHeight the sheetHeight to set
	 */
	public void setSheetHeight(int sheetHeight) {
		this.sheetHeight = sheetHeight;
	}

	/**
	 * @return the sheetHeight
	 */
	public int getSheetHeight() {
		return sheetHeight;
	}

	/**
	 * @param sheetWidth the sheetWidth to set
	 */
	public void setSheetWidth(int sheetWidth) {
		this.sheetWidth = sheetWidth;
	}

	/**
	 * @return the sheetWidth
	 */
	public int getSheetWidth() {
		return sheetWidth;
	}
}
