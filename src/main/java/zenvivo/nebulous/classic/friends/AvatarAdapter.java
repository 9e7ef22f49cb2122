/*
 * Feeds a grid of selectable avatars for one skin category at a time, dimming and badging each
 * avatar by how it unlocks. getCount and getAvatar switch on the same avatarSet and must list the
 * same categories, since getView asks getAvatar for every position below getCount. setAvatarSet
 * picks the category, and setUnlockState stores the player's level and earned achievements, which
 * getView compares against Skin.skinIds and Skin.skinSprites.
 */
package zenvivo.nebulous.classic.friends;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.SkinCategory;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.Skin;

import java.util.HashSet;
import java.util.Set;

public class AvatarAdapter extends BaseAdapter {
    private Context context;
    SkinCategory avatarSet = SkinCategory.COUNTRIES_1;

    /**
     * Player level compared with each skin's required level in Skin.skinIds; it is 1 until
     * setUnlockState supplies a value.
     */
    private int unlockLevel = 1;
    /**
     * Achievements the player holds; a skin mapped in Skin.skinSprites counts as unlocked only
     * when its mapped achievement is in this set.
     */
    private Set<Achievement> unlockedAvatars = new HashSet<Achievement>();

    public AvatarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        switch(avatarSet) {
            case COUNTRIES_1:
                return SkinCategory.countryIds.size();
            case COUNTRIES_2:
                return SkinCategory.countryIdsOverflow.size();
            case SCIFI:
                return SkinCategory.scifiIds.size();
            case MISC_1:
                return SkinCategory.miscIds.size();
            case MISC_2:
                return SkinCategory.miscIdsOverflow.size();
            case MISC_3:
                return SkinCategory.miscIdsExtra.size();
            // An unlisted category gives an empty grid, so getView never reaches the misc_none
            // fallback in getAvatar.
            default:
                return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, which is why every overlay below is set on both branches, not only
        // when a skin is locked.
        if(convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_selectable_avatar, parent, false);
        }

        ImageView avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
        TextView levelLocked = (TextView) convertView.findViewById(R.id.tvLevelLockedOverlay);
        ImageView iconLocked = (ImageView) convertView.findViewById(R.id.ivAchievementLockedOverlay);

        Skin skin = getAvatar(position);
        // The drawable is looked up at run time by the skin's toString name, so each skin needs a
        // drawable resource with exactly that name.
        avatar.setImageResource(context.getResources().getIdentifier(skin.toString(), "drawable", context.getPackageName()));

        // Dimmed when either lock still holds: for example, at level 3 a skin that needs level 5
        // gives 3 < 5, so the dark filter applies even when no achievement is involved.
        if ((Skin.skinIds.containsKey(skin) && unlockLevel < Skin.skinIds.get(skin))
                || (Skin.skinSprites.containsKey(skin) && ! unlockedAvatars.contains(Skin.skinSprites.get(skin)))) {
            avatar.setColorFilter(Color.argb(220, 0, 0, 0));
        } else {
            avatar.clearColorFilter();
        }

        if (Skin.skinSprites.containsKey(skin)) {
            iconLocked.setVisibility(View.VISIBLE);
            if (unlockedAvatars.contains(Skin.skinSprites.get(skin))) {
                // An earned achievement badge stays visible but fades to two thirds opacity; an
                // unearned one is fully opaque.
                iconLocked.setAlpha(0.66666667f);
            } else {
                iconLocked.setAlpha(1.0f);
            }
        } else {
            iconLocked.setVisibility(View.GONE);
        }

        if (Skin.skinIds.containsKey(skin)) {
            levelLocked.setVisibility(View.VISIBLE);
            // Shows the required level as a number; with unlockLevel 7 and a requirement of 5, the
            // label stays but fades.
            levelLocked.setText("" + Skin.skinIds.get(skin));
            if (unlockLevel >= Skin.skinIds.get(skin)) {
                levelLocked.setAlpha(0.66666667f);
            } else {
                levelLocked.setAlpha(1.0f);
            }
        } else {
            levelLocked.setVisibility(View.GONE);
        }

        return convertView;
    }

    public Skin getAvatar(int position) {
        switch (avatarSet) {
            case COUNTRIES_1:
                return Skin.all[SkinCategory.countryIds.get(position)];
            case COUNTRIES_2:
                return Skin.all[SkinCategory.countryIdsOverflow.get(position)];
            case SCIFI:
                return Skin.all[SkinCategory.scifiIds.get(position)];
            case MISC_1:
                return Skin.all[SkinCategory.miscIds.get(position)];
            case MISC_2:
                return Skin.all[SkinCategory.miscIdsOverflow.get(position)];
            case MISC_3:
                return Skin.all[SkinCategory.miscIdsExtra.get(position)];
            default:
                return Skin.misc_none;
        }
    }

    /**
     * Changes the category without calling notifyDataSetChanged, so the grid shows the new
     * category only after a later refresh.
     */
    public void setAvatarSet(SkinCategory set) {
        avatarSet = set;
    }

    public void setUnlockState(int level, Set unlocked) {
        unlockLevel = level;
        // Copies the raw set into a new HashSet, so later changes to the caller's set don't affect
        // the grid until the next call.
        unlockedAvatars = new HashSet<Achievement>(unlocked);
        notifyDataSetChanged();
    }
}
