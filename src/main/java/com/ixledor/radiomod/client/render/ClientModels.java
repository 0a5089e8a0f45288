/*
 * Declares two standalone model locations, for the radio's off and on block models, built from
 * paths given to RadioMod.id.
 */
package com.ixledor.radiomod.client.render;

import com.ixledor.radiomod.RadioMod;

import net.minecraft.client.resources.model.ModelResourceLocation;

public class ClientModels {

    public static final ModelResourceLocation RADIO_OFF =
            ModelResourceLocation.standalone(RadioMod.id("block/radio_off"));

    public static final ModelResourceLocation RADIO_ON =
            ModelResourceLocation.standalone(RadioMod.id("block/radio_on"));
}
