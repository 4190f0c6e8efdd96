package comp599.tools.swing;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Wraps a panel and takes over its border: a click on the border (the title strip of a titled border)
 * shows or hides the panel.
 */
public class CollapsiblePanel extends JPanel {

	private JPanel content;

	public CollapsiblePanel(JPanel content) {
		super(new BorderLayout());
		this.content = content;
		setBorder(content.getBorder());
		content.setBorder(null);
		add(content, BorderLayout.CENTER);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getY() < getInsets().top) {
					setCollapsed(content.isVisible());
				}
			}
		});
	}

	/**
	 * Hides the content, leaving the border.
	 */
	public void collapse() {
		setCollapsed(true);
	}

	private void setCollapsed(boolean collapsed) {
		content.setVisible(!collapsed);
		revalidate();
		repaint();
	}
}
