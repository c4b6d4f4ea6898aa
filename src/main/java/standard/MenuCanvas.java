/*
 * Base canvas for the app's screens. It paints through drawContent with a GraphicsPainter built
 * around each paint's Graphics, and turns raw key presses and MIDP command selections into Event
 * objects handed to handleAction. Subclasses override those two methods; the defaults draw nothing
 * and return false. Soft-key commands live in a ten-slot array indexed by command ID.
 * clearCommands only parks them, and setCommand or the end of paint decides which parked ones
 * really leave the device, so a screen can clear and re-set its commands on every paint.
 */
package standard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

class MenuCanvas extends Canvas implements CommandListener {
    /**
     * Indexed by command ID, so setCommand accepts IDs 0 to 9 only; a larger ID throws
     * ArrayIndexOutOfBoundsException. Null until the first setCommand and again after
     * clearCommands.
     */
    private Command[] commands;
    // taken off by clearCommands but left on the device until setCommand reuses them or paint ends
    private Command[] clearedCommands;

    /**
     * Replaced on each paint call, so it holds the painter of the most recent paint.
     */
    public GraphicsPainter currentGraphics;

    public void drawContent(GraphicsPainter g) {
    }

    public boolean handleAction(Event event) {
        return false;
    }

    public void paint(Graphics g) {
        this.currentGraphics = new GraphicsPainter(g);
        drawContent(this.currentGraphics);
        // Runs after drawContent, so commands a screen clears and then sets again with the same
        // label during drawing are reused, and only the ones not reused are removed here.
        removeClearedCommands();
    }

    public final void setCommand(int in_CommandID, String in_Label) {
    	int indx1;
    	
    	if (this.commands == null) {
            this.commands = new Command[10];
        }
    	
        // A command already there, or just cleared, with the same label stays as it is, so the
        // device sees no change and repaints nothing.
        Command kept = this.commands[in_CommandID];
        if (kept == null && this.clearedCommands != null) {
            kept = this.clearedCommands[in_CommandID];
            this.clearedCommands[in_CommandID] = null;
        }
        if (kept != null && kept.getLabel().equals(in_Label)) {
            this.commands[in_CommandID] = kept;
            return;
        }

        // Same slot with a different label: the old command is removed before one with the new
        // label is added.
        if (kept != null) {
            this.removeCommand(kept);
            this.commands[in_CommandID] = null;
        }

        // The command type follows the label. Example: "Skip" gives CANCEL, while "Next" or "Prev"
        // falls through to OK unless MainController treats it as a back label.
        if (MainController.isBackCommand(in_Label)) {
            indx1 = Command.BACK;
        } else if (in_Label.equals("Exit")) {
        	indx1 = Command.EXIT;

        } else if(in_Label.equals("Cancel") || in_Label.equals("Skip")){
        	indx1 = Command.CANCEL;
        }else{
            indx1 = Command.OK;
        }

        // The ID doubles as the priority; commandAction maps a selection back by object identity,
        // not by priority.
        this.commands[in_CommandID] = new Command(in_Label, indx1, in_CommandID);
        this.addCommand(this.commands[in_CommandID]);
    }

    public final void clearCommands() {
    	// A second clear with no setCommand between finds commands null and does nothing, so the
    	// parked set is kept.
    	if(null!=this.commands){
	        // Commands parked by an earlier clear that no paint finished are removed first, so
	        // parking the current set loses no reference still on the device.
	        removeClearedCommands();
	        this.clearedCommands = this.commands;
	        this.commands = null;
    	}
    }

    private void removeClearedCommands() {
    	if (this.clearedCommands != null) {
	    	for (int index = 0; index < this.clearedCommands.length; ++index) {
		    	if (this.clearedCommands[index] != null) {
		            this.removeCommand(this.clearedCommands[index]);
		        }
	    	}
	    	this.clearedCommands = null;
    	}
    }

    protected void keyPressed(int keyCode) {
    	// event types: 0 up, 1 down, 2 left, 3 right, 4 fire, 5/6 soft keys
    	int eventType = -1;
        if (Platform.customSoftkeys) {
            if (keyCode == Platform.leftSoftkeyCode) {
                eventType = 5;
            } else if (keyCode == Platform.rightSoftkeyCode) {
                eventType = 6;
            }
        }

        // A game action overwrites the soft-key type set above; a code with no game action keeps
        // it, or stays -1.
        switch (this.getGameAction(keyCode)) {
        case Canvas.UP:
        	eventType = 0;
            break;
        case Canvas.LEFT:
        	eventType = 2;
            break;
        case Canvas.RIGHT:
        	eventType = 3;
            break;
        case Canvas.DOWN:
        	eventType = 1;
            break;
        case Canvas.FIRE:
        	eventType = 4;
            break;
        default:
            break;
        }

        // Digit keys give codes 0 to 9 and any other key -1. Where a device also maps a digit to a
        // game action, the event carries both.
        int eventCode = -1;
        switch (keyCode) {
        case KEY_NUM0:
            eventCode = 0;
            break;
        case KEY_NUM1:
            eventCode = 1;
            break;
        case KEY_NUM2:
            eventCode = 2;
            break;
        case KEY_NUM3:
            eventCode = 3;
            break;
        case KEY_NUM4:
            eventCode = 4;
            break;
        case KEY_NUM5:
            eventCode = 5;
            break;
        case KEY_NUM6:
            eventCode = 6;
            break;
        case KEY_NUM7:
            eventCode = 7;
            break;
        case KEY_NUM8:
            eventCode = 8;
            break;
        case KEY_NUM9:
            eventCode = 9;
            break;
        default:
            break;
        }

        this.handleAction(new Event(eventType, eventCode, keyCode));
    }

    protected void keyReleased(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    public void commandAction(Command command, Displayable displayable) {
        if (this.commands != null) {
            for (int index = 0; index < this.commands.length; ++index) {
                if (this.commands[index] == command) {
                	// The matching slot index, which is the command ID, becomes the event code
                	// with type 7 and key code -1. Parked commands are not searched, so choosing
                	// one before it is reused produces no event.
                	this.handleAction(new Event(7, index, -1));
                    return;
                }
            }

        }
    }
}
