/**
 * A fixed palette of shared colour constants. Each one holds a packed RGB value and links to a
 * highlight and a shadow colour from the same palette. The private constructor builds every
 * constant first, and the static block then wires their highlight and shadow links, so those links
 * stay null until class initialisation has finished. Tiles use all three colours to draw bevelled
 * edges.
 */
public final class Colour {
    public static Colour SILVER = new Colour(0xc0c0c0);
    public static Colour PALE_CYAN = new Colour(0xafffff);
    public static Colour BLACK = new Colour(0x000000);
    public static Colour GREY = new Colour(0x808080);
    public static Colour BLUE = new Colour(0x0000ff);
    public static Colour RED = new Colour(0xff0000);
    public static Colour YELLOW = new Colour(0xffff00);
    public static Colour WHITE = new Colour(0xffffff);
    public static Colour ORANGE = new Colour(0xffc800);
    public static Colour GREEN = new Colour(0x00ff00);
    public static Colour PURPLE = new Colour(0x8000c0);
    public static Colour TEAL = new Colour(0x00b2b2);
    public static Colour AMBER = new Colour(0xffafaf);
    public static Colour DARK_GREY = new Colour(0x404040);
    public static Colour MID_GREEN = new Colour(0x00b200);
    public static Colour BROWN = new Colour(0xb28c00);
    public static Colour DARK_PURPLE = new Colour(0x500080);
    public static Colour DARK_RED = new Colour(0xb20000);
    /**
     * Packed 0xRRGGBB value, handed directly to Graphics.setColor.
     */
    public int rgb;

    /**
     * Edge colours for the bevel; a constant may point to itself, as BLACK's shadow and WHITE's
     * highlight do.
     */
    public Colour highlight;
    public Colour shadow;

    static {
        // Set here rather than in the constructor because static fields initialise in textual
        // order, so a colour such as PALE_CYAN could not refer to PURPLE before PURPLE exists.
        SILVER.highlight = WHITE;
        SILVER.shadow = GREY;
        PALE_CYAN.highlight = WHITE;
        PALE_CYAN.shadow = PURPLE;
        BLACK.highlight = DARK_GREY;
        BLACK.shadow = BLACK;
        GREY.highlight = SILVER;
        GREY.shadow = DARK_GREY;
        BLUE.highlight = TEAL;
        BLUE.shadow = DARK_GREY;
        RED.highlight = AMBER;
        RED.shadow = DARK_RED;
        YELLOW.highlight = WHITE;
        YELLOW.shadow = ORANGE;
        WHITE.highlight = WHITE;
        WHITE.shadow = SILVER;
        ORANGE.highlight = YELLOW;
        ORANGE.shadow = BROWN;
        GREEN.highlight = YELLOW;
        GREEN.shadow = MID_GREEN;
        PURPLE.highlight = PALE_CYAN;
        PURPLE.shadow = DARK_PURPLE;
        TEAL.highlight = PALE_CYAN;
        TEAL.shadow = DARK_GREY;
        AMBER.highlight = WHITE;
        AMBER.shadow = RED;
        DARK_GREY.highlight = GREY;
        DARK_GREY.shadow = BLACK;
        MID_GREEN.highlight = GREEN;
        MID_GREEN.shadow = DARK_GREY;
        BROWN.highlight = ORANGE;
        BROWN.shadow = DARK_GREY;
        DARK_PURPLE.highlight = PURPLE;
        DARK_PURPLE.shadow = DARK_GREY;
        DARK_RED.highlight = RED;
        DARK_RED.shadow= DARK_GREY;
    }

    /**
     * Private, so the constants above are the only instances.
     */
    private Colour(int i_rgb) {
        rgb=i_rgb;
    }
}
