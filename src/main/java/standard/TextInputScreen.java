package standard;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class TextInputScreen
  implements CommandListener
{

    public TextInputScreen(String title, String defaultVal, int constraints, MenuScreen owner)
    {
	this.owner = owner;
	this.title = title;
	doneCommand = new Command("Done", Command.SCREEN, 1);
	focused = false;
	textBox = new TextBox(title, defaultVal, 65535, constraints);
	this.textBox.addCommand(doneCommand);
	this.textBox.setCommandListener(this);
    }

    /**
     * Only Done is handled; event 33 hands the owner screen back to the controller.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        MainController mc;
	if( command == doneCommand) {
	  mc = MainController.getInstance();
	  mc.handleEvent(33, this.owner);
	}
    }

    public final void paintContent(GraphicsPainter graphicspainter)
    {
	MenuScreen screen = owner;
	// Measured before useFooterStyle, so the box height follows the owner's style on entry.
	int inputHeight = screen.currentStyle.getHeight();
	// Records where this block starts on the owner screen.
	startY = screen.cursorY;
	screen.setMargins(12, 12);
	screen.resetCursorX();
	screen.useFooterStyle();
	screen.resetAlignment();
	screen.addText(title);
	screen.cursorY += 5;
        graphicspainter.setColor(0);
        graphicspainter.graphics.setStrokeStyle(Graphics.SOLID);
        // The frame starts 6 px left of and above the cursor and is 6 px wider than the margins
        // allow.
        graphicspainter.graphics.drawRect(screen.cursorX - 6, screen.cursorY - 6, MenuScreen.screenWidth - (screen.marginLeft + screen.marginRight) + 6, inputHeight + 6);
	// A focused field gets two rings 1 and 2 px outside the frame. For content width w, their right
	// edges reach w+1 and w+2 against w.
	if( focused ) {
	    graphicspainter.graphics.setColor(16693813);
	    graphicspainter.graphics.drawRect(screen.cursorX - 7, screen.cursorY - 7, MenuScreen.screenWidth - (screen.marginLeft + screen.marginRight) + 7 + 1, inputHeight + 7 + 1);
	    graphicspainter.graphics.drawRect(screen.cursorX - 8, screen.cursorY - 8, MenuScreen.screenWidth - (screen.marginLeft + screen.marginRight) + 6 + 4, inputHeight + 6 + 4);
	}
	screen.addThreePartLine("", textBox.getString(), "");
	screen.cursorY += 5;
    }

    public final void show()
    {
        MainController mc;
	mc = MainController.getInstance();
	// Event 32 passes this screen to the controller for display.
	mc.handleEvent(32, this);
    }

    TextBox textBox;
    private Command doneCommand;
    private String title;
    private MenuScreen owner;
    boolean focused;
    int startY;
}
