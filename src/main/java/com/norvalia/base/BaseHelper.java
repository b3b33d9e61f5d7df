package com.norvalia.base;

import androidx.appcompat.app.AppCompatActivity;

/** The activity that the money-transfer modules' base pages build on. */
public class BaseHelper extends AppCompatActivity {
}
