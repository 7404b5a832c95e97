/*
 * Resolves a skin's drawables and colours at run time by composing resource names and looking them
 * up with getIdentifier in the app's own package. Adding a skin therefore means only adding
 * resources with the expected names. A missing name resolves to id 0: a background then gets
 * cleared, while a colour lookup throws Resources.NotFoundException.
 */
package com.cyvelor.common.skins;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

/**
 * The look of the shared screens by skin number: skin N's images and colours are the resources
 * named skinN_title_bg, skinN_bg, skinN_separator, skinN_title_text and skinN_list_text.
 */
public class SkinSettings
{
    public static void setTitleAndBg(Activity activity, int titleId, int bgId, int skin)
    {
        // An absent skinN_title_bg gives id 0, which setBackgroundResource treats as removing the
        // background.
        activity.findViewById(titleId).setBackgroundResource(getSkinResource(activity, skin, "title_bg", "drawable"));
        activity.findViewById(bgId).setBackgroundResource(getSkinResource(activity, skin, "bg", "drawable"));
    }

    public static void setTitleTextColor(Activity activity, int textId, int skin)
    {
        ((TextView)activity.findViewById(textId)).setTextColor(getSkinColor(activity, skin, "title_text"));
    }

    public static int getSeparator(Context context, int skin)
    {
        return getSkinResource(context, skin, "separator", "drawable");
    }

    public static int getListTextColor(Context context, int skin)
    {
        return getSkinColor(context, skin, "list_text");
    }

    private static int getSkinColor(Context context, int skin, String name)
    {
        // An absent colour name yields id 0, which getColor rejects with
        // Resources.NotFoundException.
        return context.getResources().getColor(getSkinResource(context, skin, name, "color"));
    }

    private static int getSkinResource(Context context, int skin, String name, String type)
    {
        // Example: skin 2, name "list_text" and type "color" look up skin2_list_text.
        // getIdentifier returns 0 when no such resource exists.
        return context.getResources().getIdentifier("skin" + skin + "_" + name, type, context.getPackageName());
    }
}
