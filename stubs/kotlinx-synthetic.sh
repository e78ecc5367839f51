# Stand-in for the Kotlin Android Extensions plugin (it can't run here): writes into $1 the view accessors
# that it generates for each layout and the layouts it includes.
cd src/main/res/layout
for layout in *.xml; do
  name=${layout%.xml}
  mkdir -p $1/$name
  { echo "package kotlinx.android.synthetic.main.$name"
    cat $layout $(grep -o '@layout/[a-z_]*' $layout | sed 's|@layout/\(.*\)|\1.xml|') |
      sed -n 's|^ *<\([A-Za-z]*\) android:id="@+id/\([a-z_]*\)".*|val android.app.Activity.\2 get() = findViewById<android.widget.\1>(com.dalvitro.dalvitro.R.id.\2)!!|p'
  } > $1/$name/$name.kt
done
