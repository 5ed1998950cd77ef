/*
 * Builds the catalogue of voice-change effects as a list of ItemEffect entries. Each entry pairs a
 * display label, an integer effect number and two drawables from the app resources: the plain icon
 * and its _select variant. MusicConfig takes an Activity and uses only that Activity's resources,
 * keeping no other state. Its one property, listVoiceChange, rebuilds the whole list on every
 * read, so two reads return distinct lists filled by separate resource loads. Entries come in a
 * fixed order, and after the fifteenth entry a list position no longer equals the effect number
 * stored in it.
 */
package g3.version2.music.data

import android.app.Activity
import g3.module.voicechanger.manager.ItemEffect
import g3.videoeditor.R
import java.util.ArrayList

/**
 * Keeps the Activity for the object's whole lifetime because every read of listVoiceChange goes
 * back to its resources. Every drawable named below must resolve through that Activity, or the
 * getter stops at the first load that fails.
 */
class MusicConfig(private val mainEditorActivity: Activity) {
    /**
     * A computed property with no backing field: each access runs the body below from scratch.
     * That makes 82 drawable loads for the 41 entries. A caller that reads it repeatedly, such as
     * once per row, pays that cost each time, and holding on to one returned list avoids the
     * repeated loads.
     */
    val listVoiceChange: ArrayList<ItemEffect>
        get() {
            // Each call gets its own list, so a caller may add, remove or reorder entries without
            // affecting what later reads return.
            val listVoiceEffect = ArrayList<ItemEffect>()
            listVoiceEffect.clear()
            // Every entry follows the same three steps: load the plain drawable, load its _select
            // counterpart, then add an ItemEffect with label, effect number and the two drawables
            // in that order. Both drawable arguments are typed Drawable, so swapping them would
            // still compile; keep the plain one first.
            val aa_none = mainEditorActivity.resources.getDrawable(R.drawable.ic_aa_none)
            val ic_normal_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_normal_select)
            // Normal takes number 0 at index 0. For the first fifteen entries, through Demon at
            // index 14 with number 14, list index and effect number match.
            listVoiceEffect.add(ItemEffect("Normal", 0, aa_none, ic_normal_select))
            val lolita = mainEditorActivity.resources.getDrawable(R.drawable.ic_lolita)
            val lolita_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_lolita_select)
            listVoiceEffect.add(ItemEffect("Lolita", 1, lolita, lolita_select))
            val uncle = mainEditorActivity.resources.getDrawable(R.drawable.ic_uncle)
            val uncle_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_uncle_select)
            listVoiceEffect.add(ItemEffect("Uncle", 2, uncle, uncle_select))
            val thriller = mainEditorActivity.resources.getDrawable(R.drawable.ic_thriller)
            val thriller_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_thriller_select)
            listVoiceEffect.add(ItemEffect("Thriller", 3, thriller, thriller_select))
            val funny = mainEditorActivity.resources.getDrawable(R.drawable.ic_funny)
            val funny_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_funny_select)
            listVoiceEffect.add(ItemEffect("Funny", 4, funny, funny_select))
            val ethereal = mainEditorActivity.resources.getDrawable(R.drawable.ic_ethereal)
            val ethereal_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_ethereal_select)
            listVoiceEffect.add(ItemEffect("Ethereal", 5, ethereal, ethereal_select))
            val bigguy = mainEditorActivity.resources.getDrawable(R.drawable.ic_bigguy)
            val bigguy_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_bigguy_select)
            listVoiceEffect.add(ItemEffect("Big guy", 6, bigguy, bigguy_select))
            val child = mainEditorActivity.resources.getDrawable(R.drawable.ic_child)
            val child_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_child_select)
            listVoiceEffect.add(ItemEffect("Child", 7, child, child_select))
            val female = mainEditorActivity.resources.getDrawable(R.drawable.ic_female)
            val female_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_female_select)
            listVoiceEffect.add(ItemEffect("Female", 8, female, female_select))
            val male = mainEditorActivity.resources.getDrawable(R.drawable.ic_male)
            val male_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_male_select)
            listVoiceEffect.add(ItemEffect("Male", 9, male, male_select))
            val oldman = mainEditorActivity.resources.getDrawable(R.drawable.ic_oldman)
            val oldman_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_oldman_select)
            listVoiceEffect.add(ItemEffect("Old man", 10, oldman, oldman_select))
            val oldwoman = mainEditorActivity.resources.getDrawable(R.drawable.ic_oldwoman)
            val oldwoman_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_oldwoman_select)
            listVoiceEffect.add(ItemEffect("Old woman", 11, oldwoman, oldwoman_select))
            val angel = mainEditorActivity.resources.getDrawable(R.drawable.ic_angel)
            val angel_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_angel_select)
            listVoiceEffect.add(ItemEffect("Angle", 12, angel, angel_select))
            val cavemonster = mainEditorActivity.resources.getDrawable(R.drawable.ic_cavemonster)
            val cavemonster_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_cavemonster_select)
            listVoiceEffect.add(ItemEffect("Cave monster", 13, cavemonster, cavemonster_select))
            val demon = mainEditorActivity.resources.getDrawable(R.drawable.ic_demon)
            val demon_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_demon_select)
            listVoiceEffect.add(ItemEffect("Demon", 14, demon, demon_select))
            val franken = mainEditorActivity.resources.getDrawable(R.drawable.ic_franken)
            val franken_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_franken_select)
            // Numbers 15 and 16 are skipped here, so from this entry on the list index trails the
            // number. Frankenstein sits at index 15 but carries 17, and that offset of 2 holds
            // through Ethereal2 at index 30 with number 32.
            listVoiceEffect.add(ItemEffect("Frankenstein", 17, franken, franken_select))
            val goblin = mainEditorActivity.resources.getDrawable(R.drawable.ic_goblin)
            val goblin_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_goblin_select)
            listVoiceEffect.add(ItemEffect("Goblin", 18, goblin, goblin_select))
            val heroic = mainEditorActivity.resources.getDrawable(R.drawable.ic_heroic)
            val heroic_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_heroic_select)
            listVoiceEffect.add(ItemEffect("Heroic", 19, heroic, heroic_select))
            val pixie = mainEditorActivity.resources.getDrawable(R.drawable.ic_pixie)
            val pixie_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_pixie_select)
            listVoiceEffect.add(ItemEffect("Pixie", 20, pixie, pixie_select))
            val pirate = mainEditorActivity.resources.getDrawable(R.drawable.ic_pirate)
            val pirate_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_pirate_select)
            listVoiceEffect.add(ItemEffect("Pirate", 21, pirate, pirate_select))
            val villain = mainEditorActivity.resources.getDrawable(R.drawable.ic_villain)
            val villain_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_villain_select)
            listVoiceEffect.add(ItemEffect("Supper villain", 22, villain, villain_select))
            val astronaut = mainEditorActivity.resources.getDrawable(R.drawable.ic_astronaut)
            val astronaut_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_astronaut_select)
            listVoiceEffect.add(ItemEffect("Astronaut", 23, astronaut, astronaut_select))
            val alien = mainEditorActivity.resources.getDrawable(R.drawable.ic_alien)
            val alien_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_alien_select)
            listVoiceEffect.add(ItemEffect("Alien", 24, alien, alien_select))
            val cyborg = mainEditorActivity.resources.getDrawable(R.drawable.ic_cyborg)
            val cyborg_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_cyborg_select)
            listVoiceEffect.add(ItemEffect("Cyborg", 25, cyborg, cyborg_select))
            val vader = mainEditorActivity.resources.getDrawable(R.drawable.ic_vader)
            val vader_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_vader_select)
            listVoiceEffect.add(ItemEffect("Darth vader", 26, vader, vader_select))
            val space = mainEditorActivity.resources.getDrawable(R.drawable.ic_space)
            val space_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_space_select)
            listVoiceEffect.add(ItemEffect("Lost in space", 27, space, space_select))
            val protocol = mainEditorActivity.resources.getDrawable(R.drawable.ic_protocol)
            val protocol_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_protocol_select)
            listVoiceEffect.add(ItemEffect("Protocol droid", 28, protocol, protocol_select))
            val robot = mainEditorActivity.resources.getDrawable(R.drawable.ic_robot)
            val robot_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_robot_select)
            listVoiceEffect.add(ItemEffect("Robot", 29, robot, robot_select))
            val chipmunk = mainEditorActivity.resources.getDrawable(R.drawable.ic_chipmunk)
            val chipmunk_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_chipmunk_select)
            listVoiceEffect.add(ItemEffect("Chipmunk", 30, chipmunk, chipmunk_select))
            val cartoon = mainEditorActivity.resources.getDrawable(R.drawable.ic_cartoon)
            val cartoon_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_cartoon_select)
            listVoiceEffect.add(ItemEffect("Cartoon", 31, cartoon, cartoon_select))
            // Loads the same two resources as the Ethereal entry. Entries with different labels
            // and numbers (5 and 32) therefore show the same icons, though each comes from its own
            // getDrawable calls.
            val ethereal2 = mainEditorActivity.resources.getDrawable(R.drawable.ic_ethereal)
            val ethereal2_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_ethereal_select)
            listVoiceEffect.add(ItemEffect("Ethereal2", 32, ethereal2, ethereal2_select))
            val jumping = mainEditorActivity.resources.getDrawable(R.drawable.ic_jumping)
            val jumping_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_jumping_select)
            // Number 33 is skipped, so Jumping jack sits at index 31 with number 34. More gaps
            // follow: 35 and 36 before Am radio (index 32, number 37), then 38 to 40. A lookup by
            // effect number therefore has to search the list rather than index into it.
            listVoiceEffect.add(ItemEffect("Jumping jack", 34, jumping, jumping_select))
            val radio = mainEditorActivity.resources.getDrawable(R.drawable.ic_radio)
            val radio_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_radio_select)
            listVoiceEffect.add(ItemEffect("Am radio", 37, radio, radio_select))
            val telephone = mainEditorActivity.resources.getDrawable(R.drawable.ic_telephone)
            val telephone_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_telephone_select)
            // After the skip of 38 to 40, the remaining numbers are consecutive again. Telephone
            // sits at index 33 with number 41, and the offset of 8 holds through the last entry.
            listVoiceEffect.add(ItemEffect("Telephone", 41, telephone, telephone_select))
            val auditorium = mainEditorActivity.resources.getDrawable(R.drawable.ic_auditorium)
            val auditorium_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_auditorium_select)
            listVoiceEffect.add(ItemEffect("Auditorium", 42, auditorium, auditorium_select))
            val bathroom = mainEditorActivity.resources.getDrawable(R.drawable.ic_bathroom)
            val bathroom_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_bathroom_select)
            listVoiceEffect.add(ItemEffect("Bathroom", 43, bathroom, bathroom_select))
            val cave = mainEditorActivity.resources.getDrawable(R.drawable.ic_cave)
            val cave_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_cave_select)
            listVoiceEffect.add(ItemEffect("Cave", 44, cave, cave_select))
            val concert = mainEditorActivity.resources.getDrawable(R.drawable.ic_concert)
            val concert_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_concert_select)
            listVoiceEffect.add(ItemEffect("Concert hall", 45, concert, concert_select))
            val canyon = mainEditorActivity.resources.getDrawable(R.drawable.ic_canyon)
            val canyon_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_canyon_select)
            listVoiceEffect.add(ItemEffect("Grand canyon", 46, canyon, canyon_select))
            val hangar = mainEditorActivity.resources.getDrawable(R.drawable.ic_hangar)
            val hangar_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_hangar_select)
            listVoiceEffect.add(ItemEffect("Hangar", 47, hangar, hangar_select))
            val stuck = mainEditorActivity.resources.getDrawable(R.drawable.ic_stuck)
            val stuck_select = mainEditorActivity.resources.getDrawable(R.drawable.ic_stuck_select)
            // The last entry is at index 40 with number 48, so the list holds 41 entries and 48 is
            // the highest number present. A number above 48 or in one of the gaps matches no
            // entry.
            listVoiceEffect.add(ItemEffect("Stuck in a well", 48, stuck, stuck_select))
            // Returns the freshly built java.util.ArrayList, which matches the declared property
            // type. The property is read-only, so callers get a new list on each read but cannot
            // assign one.
            return listVoiceEffect
        }
}
