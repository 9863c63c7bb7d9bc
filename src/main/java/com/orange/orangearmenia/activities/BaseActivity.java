/*
 * Empty AppCompatActivity subclass that adds no behavior of its own.
 */
package com.orange.orangearmenia.activities;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity{
}
