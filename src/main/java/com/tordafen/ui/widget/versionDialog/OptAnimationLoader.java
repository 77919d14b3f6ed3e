/*
 * loadAnimation opens the resource's XML parser, closes it in every case, and turns parse or read
 * errors into NotFoundException with the original error attached. createAnimationFromXml walks the
 * elements below the parser's current depth and builds one Animation per start tag. When given a
 * parent set, it adds each animation to that set. It calls itself for a set element, so nested
 * sets fill themselves before the outer loop goes on. Every element is built from the same
 * AttributeSet, which reads the attributes of the tag the parser is on.
 */
package com.tordafen.ui.widget.versionDialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Loads a view animation from an anim resource, like AnimationUtils, but also accepts elements
 * named after an Animation subclass with a (Context, AttributeSet) constructor, so the dialogs'
 * anim files can use their own animation classes. A set resource gives an AnimationSet whose
 * children keep the file's order.
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getAnimation(id);
            // At the top level there is no parent, and the result is the last element built at
            // that level, which is the resource's root animation.
            return createAnimationFromXml(context, parser, null, Xml.asAttributeSet(parser));
        } catch (XmlPullParserException | IOException e) {
            Resources.NotFoundException notFound =
                    new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
            notFound.initCause(e);
            throw notFound;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    private static Animation createAnimationFromXml(Context context, XmlPullParser parser, AnimationSet parent,
                                                    AttributeSet attrs) throws XmlPullParserException, IOException {
        Animation anim = null;
        // Remembering the starting depth makes the loop stop at the end tag that closes the
        // element the parser was on when called.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            // Skips text, comments and end tags.
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("set")) {
                anim = new AnimationSet(context, attrs);
                // The recursive call reads the set's children up to its end tag, so this loop
                // resumes after the whole set.
                createAnimationFromXml(context, parser, (AnimationSet) anim, attrs);
            } else if (name.equals("alpha")) {
                anim = new AlphaAnimation(context, attrs);
            } else if (name.equals("scale")) {
                anim = new ScaleAnimation(context, attrs);
            } else if (name.equals("rotate")) {
                anim = new RotateAnimation(context, attrs);
            } else if (name.equals("translate")) {
                anim = new TranslateAnimation(context, attrs);
            } else {
                // Any other element name is taken as a fully qualified class name.
                anim = createCustomAnimation(name, context, attrs);
            }
            if (parent != null) {
                parent.addAnimation(anim);
            }
        }
        return anim;
    }

    private static Animation createCustomAnimation(String className, Context context, AttributeSet attrs) {
        try {
            Class<? extends Animation> clazz = Class.forName(className).asSubclass(Animation.class);
            // getConstructor finds only a public (Context, AttributeSet) constructor. A missing
            // class, a class that is not an Animation, a missing constructor or a throwing
            // constructor all end in this RuntimeException.
            return clazz.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Unknown animation name: " + className, e);
        }
    }
}
