package io.github.quavotor.libworks.machine.jade;

import io.github.quavotor.libworks.machine.Tank;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

import snownee.jade.api.Accessor;
import snownee.jade.api.fluid.JadeFluidObject;
import snownee.jade.api.view.ClientViewGroup;
import snownee.jade.api.view.FluidView;
import snownee.jade.api.view.IClientExtensionProvider;
import snownee.jade.api.view.IServerExtensionProvider;
import snownee.jade.api.view.ViewGroup;

/**
 * Shows a machine's {@link Tank tanks} in Jade: one group per tank, in the order given, each titled on the client by
 * its tank's title key.
 *
 * @param <B> the machine's block entity class
 */
public final class MachineTanks<B> implements IServerExtensionProvider<FluidView.Data> {

    /** Where a group's extra data carries its tank's title key: the client has no tanks to look it up in. */
    private static final String TITLE = "title";

    private final Identifier uid;
    private final Class<B> type;
    private final Function<B, List<Tank>> tanks;

    /**
     * @param uid   the id both sides use
     * @param type  the block entity class whose tanks are shown
     * @param tanks reads the tanks off a block entity
     */
    public MachineTanks(Identifier uid, Class<B> type, Function<B, List<Tank>> tanks) {
        this.uid = uid;
        this.type = type;
        this.tanks = tanks;
    }

    @Override
    public Identifier getUid() {
        return uid;
    }

    @Override
    public @Nullable List<ViewGroup<FluidView.Data>> getGroups(Accessor<?> accessor) {
        if (!type.isInstance(accessor.getTarget())) return null;
        List<ViewGroup<FluidView.Data>> groups = new ArrayList<>();
        for (Tank tank : tanks.apply(type.cast(accessor.getTarget()))) {
            // An empty tank still gets its group, so the tooltip shows it as empty rather than leaving it out.
            ViewGroup<FluidView.Data> group = new ViewGroup<>(List.of(new FluidView.Data(
                    JadeFluidObject.of(tank.stack().getFluid(), tank.stack().getAmount()), tank.capacity())));
            group.id = tank.id();
            group.getExtraData().putString(TITLE, tank.titleKey());
            groups.add(group);
        }
        return groups;
    }

    /** The client half of {@link MachineTanks}: each group becomes a titled fluid view. */
    public static final class Client implements IClientExtensionProvider<FluidView.Data, FluidView> {

        private final Identifier uid;

        /** @param uid the same id as the server half's */
        public Client(Identifier uid) {
            this.uid = uid;
        }

        @Override
        public Identifier getUid() {
            return uid;
        }

        @Override
        public List<ClientViewGroup<FluidView>> getClientGroups(Accessor<?> accessor,
                                                               List<ViewGroup<FluidView.Data>> groups) {
            return ClientViewGroup.map(groups, FluidView::readDefault, (group, view) ->
                    view.title = Component.translatable(group.getExtraData().getStringOr(TITLE, "")));
        }
    }
}
