package io.github.quavotor.fieldworks.harvester.client;

import io.github.quavotor.fieldworks.harvester.HarvesterMenu;
import io.github.quavotor.fieldworks.harvester.HarvesterStatus;
import io.github.quavotor.fieldworks.harvester.HarvesterStatusLines;
import io.github.quavotor.fieldworks.harvester.HeldRecipeView;
import io.github.quavotor.fieldworks.network.ClearHeldRecipePacket;
import io.github.quavotor.libworks.ghost.Ghost;
import io.github.quavotor.libworks.ghost.GhostScreen;
import io.github.quavotor.libworks.ghost.Ghosts;
import io.github.quavotor.libworks.ghost.client.GhostDraw;
import io.github.quavotor.libworks.machine.client.MachineDraw;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The Harvester's screen: the {@link MachineDraw panel}, the fuel and energy
 * bars, the two fluid gauges, the drill's progress, the held recipe with a
 * button to clear it, and the drill's state. The first three slots show
 * {@link Ghost ghosts}.
 */
public final class HarvesterScreen extends AbstractContainerScreen<HarvesterMenu> implements GhostScreen {
    /** The fuel bar's colour. */
    private static final int BURN = 0xFFD9822B;
    /** The energy bar's colour. */
    private static final int ENERGY = 0xFFB8392B;
    /** The progress bar's colour. */
    private static final int PROGRESS = 0xFF5DA05D;

    /** Room kept around a label inside its bar. */
    private static final int LABEL_PADDING = 4;
    /** The gap between the held line and the clear button. */
    private static final int BUTTON_GAP = 4;
    /** The fuel bar's place, measured off the panel's corner. */
    private static final int BURN_X = 28;
    /**
     * The energy bar shares this row, using BURN_Y for its own y.
     */
    private static final int BURN_Y = 20;
    /** The fuel bar's width when it has the row to itself. */
    private static final int BURN_WIDTH = 80;
    /** The energy bar's run when there is no fuel bar. */
    private static final int POWER_X = 8;
    /**
     * The energy bar always ends at POWER_X + POWER_WIDTH, which is 108, whether or not the fuel
     * bar shares the row.
     */
    private static final int POWER_WIDTH = 100;

    // The drilling fluid gauge.
    private static final int DRILLING_X = 28;
    private static final int DRILLING_Y = 38;

    // The product gauge.
    private static final int PRODUCT_X = 28;
    private static final int PRODUCT_Y = 56;

    /** The {@link MachineDraw gauges'} width. */
    private static final int GAUGE_WIDTH = 80;

    /** The drill's progress bar, under the gauges. */
    private static final int PROGRESS_X = 8;
    private static final int PROGRESS_Y = 74;
    /**
     * Spans the panel between its 8-pixel margins: 176 - 16 = 160.
     */
    private static final int PROGRESS_WIDTH = 160;

    /** The held recipe's row, shared with the clear button. */
    private static final int HELD_Y = 90;
    /** Where the held line starts beside the icon, and where the clear button stands. */
    private static final int HELD_TEXT_X = 28;
    /**
     * The held line's right edge stops BUTTON_GAP before this, at 130, while a recipe is held.
     */
    private static final int CLEAR_X = 134;

    /** The drill's state ({@link HarvesterStatusLines the hint}) sits under the held recipe. */
    private static final int STATE_Y = 108;

    /** The button that clears the held recipe. */
    private Button clear;

    /** The ghosts drawn over the first three slots. */
    private final Ghosts ghosts = new Ghosts(() -> this.leftPos, () -> this.topPos);

    public HarvesterScreen(HarvesterMenu menu, Inventory inventory, Component title) {
        // 212 tall, taller than the usual container panel, to fit the gauges, progress, held and
        // state rows.
        super(menu, inventory, title, 176, 212);
        // the inventory's title could overlap the taller panel else.
        this.inventoryLabelY = STATE_Y + 11;
        // Only the first three slots get ghosts; the menu must list them first.
        for (int slot : List.of(0, 1, 2)) {
            this.ghosts.add(this.menu.slots.get(slot));
        }
    }

    @Override
    protected void init() {
        super.init();
        // On the held recipe's row, lifted by half a gap.
        this.clear = this.addRenderableWidget(Button.builder(
                        Component.translatable("fieldworks.harvester.clear"),
                        button -> ClientPacketDistributor.sendToServer(ClearHeldRecipePacket.INSTANCE))
                .bounds(this.leftPos + CLEAR_X, this.topPos + HELD_Y - BUTTON_GAP / 2, 34, 18)
                .tooltip(Tooltip.create(Component.translatable("fieldworks.harvester.clear.tooltip")))
                .build());
    }

    /** Show the clear button only while a recipe is held. */
    @Override
    protected void containerTick() {
        super.containerTick();
        // Reset every tick, because the held recipe can change on the server while the screen is
        // open.
        this.clear.visible = this.menu.held().isPresent();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        Font font = Minecraft.getInstance().font;
        // the panel with its slots and ghosts.
        MachineDraw.panel(graphics, font, this.leftPos, this.topPos, this.imageWidth, this.imageHeight,
                this.menu.slots, this.ghosts, Util.getMillis());
        HarvesterStatus status = this.menu.status();
        // coal fuel bar.
        if (status.takesFuel()) {
            this.bar(graphics, font, BURN_X, BURN_Y, burnWidth(status), status.burnFraction(), BURN,
                    HarvesterStatusLines.burn(status));
        }

        //Energy bar.
        if (status.takesEnergy()) {
            this.bar(graphics, font, energyX(status), BURN_Y, energyWidth(status), charge(status), ENERGY,
                    HarvesterStatusLines.energy(status));
        }

        // the two fluid tanks: drilling fluid and product.
        MachineDraw.gauge(graphics, font, this.leftPos + DRILLING_X, this.topPos + DRILLING_Y, GAUGE_WIDTH,status.drillingFluidStack(), status.tankCapacity());
        MachineDraw.gauge(graphics, font, this.leftPos + PRODUCT_X, this.topPos + PRODUCT_Y,GAUGE_WIDTH, status.productStack(), status.tankCapacity());
        // drill progress.
        this.bar(graphics, font, PROGRESS_X, PROGRESS_Y, PROGRESS_WIDTH, status.progressFraction(), PROGRESS,
                Component.translatable("fieldworks.harvester.progress",
                        Math.round(status.progressFraction() * 100)));
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractLabels(graphics, mouseX, mouseY);
        HarvesterStatus status = this.menu.status();
        Optional<HeldRecipeView> held = this.menu.held();
        // the held recipe's icon, then its line; the clear button sits beside it.
        held.ifPresent(view -> graphics.item(view.result(), 8, HELD_Y));
        // Trimmed to fit between heldX and heldRight; the full line is shown on hover in
        // extractTooltip.
        graphics.text(this.font, MachineDraw.fitted(this.font, heldLine(held), heldRight(held) - heldX(held)), heldX(held),
                HELD_Y + 4, 0xFF404040, false);

        graphics.text(this.font, MachineDraw.fitted(this.font, HarvesterStatusLines.state(status.idle()), this.stateWidth()),
                8, STATE_Y, 0xFF404040, false);
    }

    public Ghosts ghosts() {
        return this.ghosts;
    }

    /** The held recipe's line. */
    private static Component heldLine(Optional<HeldRecipeView> held) {
        return Component.translatable("fieldworks.harvester.held", HarvesterStatusLines.heldName(held));
    }

    /**
     * Where the held line starts: at the panel's edge when there is no icon to draw, and beside the icon once there is.
     */
    private static int heldX(Optional<HeldRecipeView> held) {
        // An empty result leaves no icon, so the text starts at the margin as if nothing were
        // held.
        return held.map(view -> view.result().isEmpty()).orElse(true)
                ? 8 : HELD_TEXT_X;
    }

    // stops short of the clear button while a recipe is held.
    private int heldRight(Optional<HeldRecipeView> held) {
        // Without a held recipe the button is hidden, so the line may run to the right margin.
        return held.isPresent() ? CLEAR_X - BUTTON_GAP : this.imageWidth - 8;
    }

    private int stateWidth() {
        return this.imageWidth - 8 * 2;
    }

    /**
     * The tooltip under the cursor: a ghost's, a bar's whole line, a tank's
     * fluid, or the held and state lines in full.
     */
    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        HarvesterStatus status = this.menu.status();
        int x = mouseX - this.leftPos, y = mouseY - this.topPos;
        Optional<HeldRecipeView> held = this.menu.held();

        Optional<Ghost> ghost = this.ghostAt(mouseX, mouseY);

        // Checks run in a fixed order and only the first match draws, so a ghost wins over any bar
        // beneath it.
        if (ghost.isPresent()) {
            GhostDraw.tooltip(graphics, this.font, ghost.get(), mouseX, mouseY);
        } else if (status.takesFuel() && overBar(BURN_X, BURN_Y, burnWidth(status), x, y)) {
            // The width passed matches the bar's inner label room, so the full line is shown only
            // when the bar's own label was cut short.
            MachineDraw.wholeOnHover(graphics, this.font, HarvesterStatusLines.burn(status), burnWidth(status) - LABEL_PADDING, mouseX, mouseY);
        } else if (status.takesEnergy() && overBar(energyX(status), BURN_Y, energyWidth(status), x, y)) {
            MachineDraw.wholeOnHover(graphics, this.font, HarvesterStatusLines.energy(status), energyWidth(status) - LABEL_PADDING, mouseX, mouseY);
        } else if (overBar(DRILLING_X, DRILLING_Y, GAUGE_WIDTH, x, y)) {
            tankTooltip(graphics, HarvesterStatusLines.Tank.DRILLING, status, mouseX, mouseY);
        } else if (overBar(PRODUCT_X, PRODUCT_Y, GAUGE_WIDTH, x, y)) {
            tankTooltip(graphics, HarvesterStatusLines.Tank.PRODUCT, status, mouseX, mouseY);
        } else if (MachineDraw.over(heldX(held), HELD_Y, heldRight(held) - heldX(held), 16, x, y)) {
            MachineDraw.wholeOnHover(graphics, this.font, heldLine(held), heldRight(held) - heldX(held), mouseX, mouseY);
        } else if (MachineDraw.over(8, STATE_Y, this.stateWidth(), this.font.lineHeight, x, y)) {
            MachineDraw.wholeOnHover(graphics, this.font, HarvesterStatusLines.state(status.idle()), this.stateWidth(), mouseX, mouseY);
        }
    }

    private void tankTooltip(GuiGraphicsExtractor graphics, HarvesterStatusLines.Tank tank, HarvesterStatus status, int mouseX, int mouseY) {
        MachineDraw.fluidTooltip(graphics, this.font, tank.title(), tank.stack(status), status.tankCapacity(), mouseX, mouseY);
    }

    /** Whether a bar's outline lies underneath the cursor. */
    private static boolean overBar(int x, int y, int width, int mouseX, int mouseY) {
        // 12 matches the bar height used in bar(), so hover lines up with the drawn bar.
        return MachineDraw.over(x, y, width, 12, mouseX, mouseY);
    }

    // the fuel bar gives up part of its row when the energy bar shares it.
    private static int burnWidth(HarvesterStatus status) {
        // 38 wide when sharing, which puts the energy bar at 28 + 38 + 4 = 70 and leaves it 108 -
        // 70 = 38, so both bars come out equal.
        return status.takesEnergy() ? 38 : BURN_WIDTH;
    }

    private static int energyX(HarvesterStatus status) {
        // The 4-pixel gap separates the two bars when both show; alone, the energy bar starts at
        // the panel margin.
        return status.takesFuel() ? BURN_X + burnWidth(status) + 4 : POWER_X;
    }

    private static int energyWidth(HarvesterStatus status) {
        return POWER_X + POWER_WIDTH - energyX(status);
    }

    private static float charge(HarvesterStatus status) {
        // A zero or negative capacity gives an empty bar instead of dividing by zero; the result
        // is capped at full in case energy exceeds capacity.
        return status.energyCapacity() <= 0 ? 0f : Math.min(1f, (float) status.energy() / status.energyCapacity());
    }

    private void bar(GuiGraphicsExtractor graphics, Font font, int x, int y, int width, float fraction, int colour, Component label) {
        MachineDraw.bar(graphics, font, this.leftPos + x, this.topPos + y, width, 12, fraction, colour, label);
    }
}
