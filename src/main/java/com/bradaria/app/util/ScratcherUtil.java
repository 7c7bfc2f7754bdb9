/*
 * Maps each scratcher animal type to a fixed set of Android resource ids: a button image, a
 * background, an item icon and four colours. The map is built once, when the class is initialised,
 * by buildVisualInfoMap calling putVisualInfo for five types. After that it is only read, through
 * getScratcherInfo. putVisualInfo throws on a second entry for the same type, so a repeated row in
 * the table shows up when the class is loaded instead of silently replacing an earlier entry.
 */
package com.bradaria.app.util;

import com.belrolio.model.ScratcherData;
import com.bradaria.app.R;

import java.util.EnumMap;

public class ScratcherUtil
{
    /**
     * An EnumMap keyed by the enum; the order of the put calls below does not matter, but each
     * type may appear only once.
     */
    private static EnumMap<ScratcherData.AnimalType, ScratcherVisualInfo> buildVisualInfoMap()
    {
        final EnumMap<ScratcherData.AnimalType, ScratcherVisualInfo> visualInfoMap =
                new EnumMap<>(ScratcherData.AnimalType.class);

        // Argument order is button image, scratcher background, item icon, default colour, faded
        // colour, gradient start and gradient end; all are ints, so swapping two of them still
        // compiles.
        putVisualInfo(ScratcherData.AnimalType.DOG,
                      R.drawable.icon_scratcher_button_dog,
                      R.drawable.scratcher_img_1,
                      R.drawable.scratcher_item_dog,
                      R.color.scratcher_yellow,
                      R.color.scratcher_yellow10,
                      R.color.scratcher_yellow_gradient_start, R.color.scratcher_yellow_gradient_end,
                      visualInfoMap);
        putVisualInfo(ScratcherData.AnimalType.SWAN,
                      R.drawable.icon_scratcher_button_swan,
                      R.drawable.scratcher_img_2,
                      R.drawable.scratcher_item_swan,
                      R.color.scratcher_blue,
                      R.color.scratcher_blue10,
                      R.color.scratcher_blue_gradient_start, R.color.scratcher_blue_gradient_end,
                      visualInfoMap);
        putVisualInfo(ScratcherData.AnimalType.DRAGON,
                      R.drawable.icon_scratcher_button_dragon,
                      R.drawable.scratcher_img_3,
                      R.drawable.scratcher_item_dragon,
                      R.color.scratcher_purple,
                      R.color.scratcher_purple10,
                      R.color.scratcher_purple_gradient_start, R.color.scratcher_purple_gradient_end,
                      visualInfoMap);
        putVisualInfo(ScratcherData.AnimalType.BULL,
                      R.drawable.icon_scratcher_button_bull,
                      R.drawable.scratcher_img_4,
                      R.drawable.scratcher_item_bull,
                      R.color.scratcher_brown,
                      R.color.scratcher_brown10,
                      R.color.scratcher_brown_gradient_start, R.color.scratcher_brown_gradient_end,
                      visualInfoMap);
        putVisualInfo(ScratcherData.AnimalType.JAGUAR,
                      R.drawable.icon_scratcher_button_jaguar,
                      R.drawable.scratcher_img_5,
                      R.drawable.scratcher_item_jaguar,
                      R.color.scratcher_black,
                      R.color.scratcher_black10,
                      R.color.scratcher_black_gradient_start, R.color.scratcher_black_gradient_end,
                      visualInfoMap);

        return visualInfoMap;
    }

    // cached after it's initialized
    private static final EnumMap<ScratcherData.AnimalType, ScratcherVisualInfo> visualInfoMap = buildVisualInfoMap();

    /**
     * The map parameter shadows the static field of the same name, so this writes only to the map
     * under construction; the value object is built before the duplicate check runs.
     */
    private static void putVisualInfo(final ScratcherData.AnimalType animalType,
                                      final int animalButtonImgId,
                                      final int scratcherBgImgId,
                                      final int animalIconId,
                                      final int defaultColorId,
                                      final int fadedColorId,
                                      final int gradientColorStartId,
                                      final int gradientColorEndId,
                                      final EnumMap<ScratcherData.AnimalType, ScratcherVisualInfo> visualInfoMap)
    {
        final ScratcherVisualInfo visualInfo = new ScratcherVisualInfo(animalType,
                                                                       animalButtonImgId,
                                                                       scratcherBgImgId,
                                                                       animalIconId,
                                                                       defaultColorId,
                                                                       fadedColorId,
                                                                       gradientColorStartId, gradientColorEndId);
        final ScratcherVisualInfo alreadyExists = visualInfoMap.get(animalType);
        // A duplicate throws during static initialisation, so the error surfaces on the first use
        // of ScratcherUtil rather than on a later lookup.
        if (alreadyExists != null)
        {
            throw new RuntimeException("Duplicate entry in map!!! " + animalType);
        }
        visualInfoMap.put(animalType, visualInfo);
    }

    /**
     * Returns null for any AnimalType not among the five registered above, and also for a null
     * argument.
     */
    public static ScratcherVisualInfo getScratcherInfo(final ScratcherData.AnimalType animalType)
    {
        return visualInfoMap.get(animalType);
    }

    /**
     * Immutable bundle of resource ids for one animal type; every field is final and set once in
     * the constructor.
     */
    public static class ScratcherVisualInfo
    {
        public final ScratcherData.AnimalType animalType;

        /**
         * These hold drawable and colour resource ids, not colour values, so they must be resolved
         * through Resources before they are drawn.
         */
        public final int animalButtonImgId, scratcherBgImgId, animalIconId, defaultColorId,
                fadedColorId,
                gradientColorStartId, gradientColorEndId;

        public ScratcherVisualInfo(final ScratcherData.AnimalType animalType,
                                   final int animalButtonImgId,
                                   final int scratcherBgImgId,
                                   final int animalIconId,
                                   final int defaultColorId,
                                   final int fadedColorId,
                                   final int gradientColorStartId,
                                   final int gradientColorEndId)
        {
            this.animalType = animalType;

            this.animalButtonImgId = animalButtonImgId;
            this.scratcherBgImgId = scratcherBgImgId;
            this.animalIconId = animalIconId;
            this.defaultColorId = defaultColorId;
            this.fadedColorId = fadedColorId;
            this.gradientColorStartId = gradientColorStartId;
            this.gradientColorEndId = gradientColorEndId;
        }
    }
}
