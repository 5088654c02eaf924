/*
 * Application subclass whose public fields hold process-wide state: the selected image, a scale, a
 * ruler unit, an Analysis, point values and a project name. Since Android creates one Application
 * object per process, code that reaches this instance reads and writes the same fields. Three
 * families of landmark name tables (alpha, beta, gamma) each give a letter label, a short code and
 * a full name for every point.
 */
package com.example.photoanalyzer;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.List;

public class myApp extends Application {

    /**
     * Any component holding this application instance sees the same Bitmap reference, so replacing
     * it affects every reader.
     */
    public Bitmap selectedImage;

    public int calc_type;
    /**
     * Starts at 1, a neutral scale factor, until something assigns it.
     */
    public float bg_scale = 1;
    public float ruler_screen_unit;
    public Analysis anal;

    public List<String> point_vals;

    /**
     * Starts as an empty string rather than null.
     */
    public String project_name = "";

    /**
     * The three alpha arrays run in parallel with 19 entries each; for example, index 2 gives "C",
     * "A" and "Point A (A)".
     */
    public String[] points_name_alpha = {
            "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S"      };

    public String[] points_name_conv_alpha = {
            "S","N","A","B","Go","Gn","U1i","U1r","L1i","L1r","Co","NT","UL","Sn","LL","Pog'","PNS","ANS","Me"       };

    public String[] points_name_full_alpha = {
            "Sella (S)","Nasion (N)","Point A (A)","Point B (B)","Gonion (Go)","Gnathion (Gn)","Upper incisor incisal edge (U1i)","Upper incisor root apex (U1r)","Lower incisor incisal edge (L1i)","Lower incisor root apex (L1r)","Columella of nose (mid-point between tip of nose and sub nasale) (Co)","Tip of nose (NT)","Upper lip (UL)","Subnasale (Sn)","Lower lip (LL)","Soft tissue pogonion (Pog')","Posterior nasal spine (PNS)","Anterior nasal spine (ANS)","Menton (Me)"};

    /**
     * The beta arrays run in parallel with 21 entries each; index 16 gives "Q", "Pog" and
     * "Pogonion (Pog)".
     */
    public String[] points_name_beta = {
            "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U"       };

    public String[] points_name_conv_beta = {
            "S","N","A","B","Go","Gn","U1i","U1r","L1i","L1r","U1f","L1f","PNS","ANS","OCm","OCp","Pog","Co","UL","LL","Pog'"       };

    public String[] points_name_full_beta = {
            "Sella (S)","Nasion (N)","Point A (A)","Point B (B)","Gonion (Go)","Gnathion (Gn)","Upper incisor incisal edge (U1i)","Upper incisor root apex (U1r)","Lower incisor incisal edge (L1i)","Lower incisor root apex (L1r)","Upper incisor crown facial surface (U1f)","Lower incisor crown facial surface (L1f)","Posterior nasal spine (PNS)","Anterior nasal spine (ANS)","Occlusal contact point in the molar region (OCm)","Occlusal contact point in the premolar region (OCp)","Pogonion (Pog)","Columella of nose (mid-point between tip of nose and subnasale) (Co)","Upper lip (UL)","Lower lip (LL)","Soft tissue pogonion (Pog')"};
    /**
     * The gamma arrays run in parallel with 16 entries each; index 8 gives "I", "Po" and "Porion
     * (Po)".
     */
    public String[] points_name_gamma = {
            "A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P"       };

    public String[] points_name_conv_gamma = {
            "S","N","A","B","Pog","Gn","Me","Go","Po","Or","U1i","U1r","L1i","L1r","OCm","Oci"       };

    public String[] points_name_full_gamma = {
            "Sella (S)","Nasion (N)","Point A (A)","Point B (B)","Pogonion (Pog)","Gnathion (Gn)","Menton (Me)","Gonion (Go)","Porion (Po)","Orbitale (Or)","Upper incisor incisal edge (U1i)","Upper incisor root apex (U1r)","Lower incisor incisal edge (L1i)","Lower incisor root apex (L1r)","Occlusal contact point in molar region (OCm)","Occlusal contact point in incisor region (Oci)"};

    public boolean goto_main;
    /**
     * Package-private, unlike the other fields, so only classes in this package can reach it.
     */
    SetPinActivity current_pin_activity;

}
